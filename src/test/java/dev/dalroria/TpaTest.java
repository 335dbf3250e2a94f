/*
 * Checks teleport requests: who moves on /tpa and on /tphere, denial and its messages, refusal of
 * oneself and of unknown or missing names, the cooldown between requests, and the combat block
 * with its timer.
 */
package dev.dalroria;

import org.junit.jupiter.api.Test;

class TpaTest extends PluginTest {

    @Test
    void requestsAreSentAcceptedAndDenied() {
        set("teleportation.request-cooldown", 0);
        // The cooldown was set to 0 just above so that the several requests below are not refused.
        run("move Steve 5 64 5");
        has(run("Alex: /tpa Steve"), "[Alex] Teleport request sent to Steve.", "[Steve] Alex wants to teleport to you.");
        // On /tpa the sender, Alex, is moved to the receiver's position.
        has(run("Steve: /tpaccept"), "* Alex teleported to world 5.0 64.0 5.0");

        run("move Steve 9 64 9", "Steve: /tphere Alex");
        // On /tphere the receiver, Alex, is moved to the sender, Steve.
        has(run("Alex: /tpaccept"), "* Alex teleported to world 9.0 64.0 9.0");

        run("Alex: /tpa Steve");
        has(run("Steve: /tpdeny"), "[Steve] Teleport request denied.", "[Alex] Teleport request denied.");
        // Denying removes the request, so nothing is left to accept.
        has(run("Steve: /tpaccept"), "You have no pending teleport requests.");
        has(run("Alex: /tpa Alex"), "You cannot teleport to yourself!");
        has(run("Alex: /tpa Bob", "Alex: /tpa"), "Player Bob is not online.", "Usage: /tpa <player>");
    }

    @Test
    void aSecondRequestWaitsForTheCooldown() {
        run("Alex: /tpa Steve");
        // With the default cooldown a second request is refused even when it is of the other kind.
        has(run("Alex: /tphere Steve"), "[Alex] Please wait ", " seconds before sending another request.");
    }

    @Test
    void playersWhoFoughtCannotTeleportUntilTheTimerRunsOut() {
        set("teleportation.combat-timer", 1);
        set("teleportation.request-cooldown", 0);
        // The hit tags both players; with the timer at 1, the block has ended after waiting 1.1
        // seconds.
        run("hit Alex Steve", "Alex: /tpa Steve");
        has(run("Steve: /tpaccept"), "[Steve] You cannot teleport while in combat!");
        run("wait 1.1", "Alex: /tpa Steve");
        has(run("Steve: /tpaccept"), "* Alex teleported to world");
    }
}
