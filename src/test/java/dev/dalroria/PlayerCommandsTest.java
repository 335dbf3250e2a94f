/*
 * Checks the operator and messaging commands against the printed lines, covering working cases,
 * refusals and missing or unknown arguments.
 */
package dev.dalroria;

import org.junit.jupiter.api.Test;

/** /broadcast, /kick, /msg, /ip and /invsee. */
class PlayerCommandsTest extends PluginTest {

    private static final String NO_PERMISSION = "You do not have permission to use this command.";

    @Test
    void broadcastReachesEveryone() {
        // The broadcast reaches the console as well as the other player.
        has(run("Steve: /broadcast Restart soon"), "[Alex] [Broadcast] Restart soon", "[console] [Broadcast] Restart soon");
        has(run("Steve: /broadcast"), "[Steve] Usage: /broadcast <message>");
        has(run("Alex: /broadcast hi"), "[Alex] " + NO_PERMISSION);
    }

    @Test
    void kickRemovesThePlayerWithTheReason() {
        has(run("Alex: /kick Steve"), "[Alex] " + NO_PERMISSION);
        has(run("Steve: /kick Bob"), "Player Bob is not online.");
        // The kick screen puts the reason on its own line, and the sender gets the same reason
        // back.
        has(run("Steve: /kick Alex Spamming chat"), "* Alex was kicked: You have been kicked!\nReason: Spamming chat",
                "[Steve] Kicked Alex. Reason: Spamming chat");
        // Alex rejoins and is kicked from the console without a reason, so the default text is
        // used.
        has(run("join Alex", "/kick Alex"), "Reason: No reason provided");
    }

    @Test
    void msgReachesOnlyTheTarget() {
        String out = run("Alex: /msg Steve meet at spawn");
        has(out, "[Steve] [Alex -> me] meet at spawn", "[Alex] [me -> Steve] meet at spawn");
        // The console must see nothing of a private message between two players.
        hasNot(out, "[console]");
        // From the console, the name the target sees is CONSOLE.
        has(run("/msg Alex hello"), "[Alex] [CONSOLE -> me] hello");
        has(run("Alex: /msg Steve"), "Usage: /msg <player> <message>");
        has(run("Alex: /msg"), "Usage: /msg <player> <message>");
    }

    @Test
    void ipShowsThePlayersAddress() {
        run("join Herobrine 127.0.0.7");
        // hero finds Herobrine, so part of a name is enough.
        has(run("Steve: /ip hero"), "[Steve] Herobrine's IP: 127.0.0.7");
        // A player joined without an address is reported at 127.0.0.1.
        has(run("/ip Alex"), "[console] Alex's IP: 127.0.0.1");
        has(run("Alex: /ip Steve"), NO_PERMISSION);
        has(run("Steve: /ip"), "Usage: /ip <player>");
    }

    @Test
    void invseeOpensTheTargetsInventory() {
        run("give Alex diamond 5");
        // The output names the viewer, the owner and what the opened inventory holds.
        has(run("Steve: /invsee Alex"), "* Steve opened Alex's inventory: DIAMOND x 5");
        has(run("Alex: /invsee Steve"), NO_PERMISSION);
        has(run("/invsee Alex"), "[console] Only players can use this command.");
    }
}
