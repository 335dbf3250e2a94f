/*
 * Drives the plugin with console lines and checks the printed lines for /list, /fly, the game-mode
 * commands, /afk and tab completion, with Steve as the operator and Alex as a plain player.
 */
package dev.dalroria;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.junit.jupiter.api.Test;

/** /list, /fly, /gm, /afk and tab completion. */
class CoreCommandsTest extends PluginTest {

    @Test
    void listShowsSortedNamesAndTheLimit() {
        run("join bob");
        // bob joins after the two default players, yet the list is sorted without regard to case,
        // putting bob between Alex and Steve; 3/20 pairs the count with the limit.
        has(run("Alex: /list"), "[Alex] Online Players » 3/20", "[Alex]   Alex, bob, Steve");
    }

    @Test
    void flyTogglesForOneselfAndOthersWithThePermission() {
        has(run("Steve: /fly"), "* Steve can fly now", "[Steve] You can now fly!");
        has(run("Steve: /fly"), "* Steve can no longer fly", "[Steve] You can no longer fly.");
        // The name is matched regardless of case, so alex finds Alex, and both the operator and
        // the target are told.
        has(run("Steve: /fly alex"), "[Steve] Toggled fly for Alex.", "* Alex can fly now", "[Alex] You can now fly!");
        has(run("Steve: /fly Bob"), "Player Bob is not online.");
        has(run("Alex: /fly"), "[Alex] You do not have permission to use this command.");
        has(run("/fly"), "[console] Only players can use this command.");
    }

    @Test
    void gamemodeByNameNumberShortcutAndForOthers() {
        // Numbers, full names in any case, single letters and the gmsp shortcut all select a mode;
        // here 1 gives CREATIVE and s gives SURVIVAL.
        has(run("Steve: /gm 1"), "* Steve's game mode is now CREATIVE", "Your gamemode has been changed to Creative.");
        has(run("Steve: /gm Adventure"), "* Steve's game mode is now ADVENTURE");
        has(run("Steve: /gmsp"), "* Steve's game mode is now SPECTATOR");
        has(run("Steve: /gm s Alex"), "[Steve] Changed Alex's gamemode to Survival.", "[Alex] Your gamemode has been changed to Survival.");
        has(run("Steve: /gm x"), "Invalid gamemode.");
        has(run("Steve: /gm"), "Usage: /gm <gamemode> [player]");
        has(run("Alex: /gmc"), "[Alex] You do not have permission to use this command.");
        // From the console the player is required, so /gm 2 alone shows a usage with <player>
        // instead of [player].
        has(run("/gm creative Alex"), "* Alex's game mode is now CREATIVE", "[console] Set Alex's gamemode to CREATIVE");
        has(run("/gm 2"), "[console] Usage: /gm <gamemode> <player>");
        has(run("/gm 2 Bob"), "Player Bob is not online.");

        // A command block is neither the console nor a player; it names the player as the console does.
        List<String> said = new ArrayList<>();
        CommandSender block = new CommandSender() {
            public void sendMessage(String message) { said.add(message); }
            public String getName() { return "@"; }
            public boolean isOp() { return true; }
            public boolean hasPermission(String name) { return true; }
        };
        // The gmc executor is called directly with x first and Alex second, and must set Alex to
        // CREATIVE and answer only the block, with the colour code already turned into §.
        PluginCommand gmc = DalroRia.getInstance().getCommand("gmc");
        gmc.getExecutor().onCommand(block, gmc, "gmc", new String[] {"x", "Alex"});
        assertEquals(List.of("§aSet Alex's gamemode to CREATIVE"), said);
    }

    @Test
    void afkTogglesAndTellsTheOthers() {
        has(run("Alex: /afk"), "[Alex] You are now AFK.", "[Steve] Alex is now AFK.");
        has(run("Alex: /afk"), "[Alex] You are no longer AFK.", "[Steve] Alex is no longer AFK.");
        has(run("/afk"), "[console] Only players can use this command.");
    }

    @Test
    void tabCompletesNamesDurationsModesHomesAndWarps() {
        run("Steve: /sethome base", "Steve: /setwarp Spawn");
        has(run("tab Steve /ban a"), "[tab] Alex");
        // Once a name is given, the second argument of /mute is completed with sample durations.
        has(run("tab Steve /mute Alex "), "[tab] 30s, 10m, 1h");
        // Alex is not an operator and gets no suggestions for /ban at all.
        assertEquals("[tab]", run("tab Alex /ban "));
        has(run("tab Steve /gm cr"), "[tab] creative");
        // Home names come from the player's own homes, while warps are offered to everyone in
        // their stored case, so s completes to Spawn.
        has(run("tab Steve /home b"), "[tab] base");
        has(run("tab Alex /warp s"), "[tab] Spawn");
        has(run("tab Steve /tpa St"), "[tab] Steve");
        has(run("tab Steve /msg A"), "[tab] Alex");
    }
}
