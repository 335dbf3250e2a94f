/*
 * Checks homes and warps end to end: the per-player limit, the delayed teleport and its
 * cancellation on movement, operator-only warp changes, and that both are kept across a restart.
 */
package dev.dalroria;

import org.junit.jupiter.api.Test;

class HomeWarpTest extends PluginTest {

    @Test
    void homesAreLimitedTeleportAfterTheDelayAndSurviveARestart() {
        set("homes.max-homes", 2);
        run("move Alex 10 64 0");
        has(run("Alex: /sethome base", "Alex: /sethome mine"), "Home base has been set!", "Home mine has been set!");
        has(run("Alex: /sethome third"), "[Alex] You have reached the maximum number of homes (2).");
        // Setting an existing name again is allowed at the limit, because it replaces that home
        // instead of adding one.
        has(run("Alex: /sethome base"), "Home base has been set!");
        has(run("Alex: /homes"), "Your Homes (2/2): base, mine");

        run("move Alex 30 64 0");
        // The 3-second delay is 60 ticks: nothing happens after 59, and the teleport to the
        // position stored at 10 64 0 comes on the 60th.
        has(run("Alex: /home base"), "Teleporting to home base in 3 seconds. Do not move!");
        hasNot(ticks(59), "teleported");
        has(ticks(1), "* Alex teleported to world 10.0 64.0 0.0", "Teleported to home base.");

        // Moving during the delay cancels the teleport.
        run("Alex: /home mine", "move Alex 12 64 0");
        has(ticks(60), "[Alex] Teleportation cancelled — you moved!");

        has(run("Alex: /delhome mine"), "Home mine has been deleted.");
        has(run("Alex: /delhome nope"), "Home nope does not exist.");
        restart();
        // Only base remains after the restart, so the deletion of mine was kept.
        has(run("Alex: /homes"), "Your Homes (1/2): base");
    }

    @Test
    void operatorsSetAndDeleteWarpsThatEveryoneUses() {
        has(run("Alex: /setwarp spawn"), "[Alex] You do not have permission to use this command.");
        run("move Steve 5 70 -5");
        has(run("Steve: /setwarp spawn"), "Warp spawn has been created!");
        restart();
        // The warp set before the restart is still listed, and any player may use it.
        has(run("Alex: /warps"), "Available Warps (1): spawn");
        has(run("Alex: /warp spawn"), "Teleporting to spawn in 3 seconds.");
        has(ticks(60), "* Alex teleported to world 5.0 70.0 -5.0", "Teleported to warp spawn.");
        has(run("Alex: /delwarp spawn"), "You do not have permission");
        has(run("Steve: /delwarp spawn"), "Warp spawn has been deleted.");
        has(run("Steve: /warp spawn"), "Warp spawn does not exist.");
    }
}
