/*
 * Checks start-up and the listeners: config.yml is written and reread, the commands are
 * registered, activity ends AFK while idling starts it, plugin listing is kept from non-operators,
 * and flight returns on rejoin.
 */
package dev.dalroria;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

/** Start and stop, and what the listeners do. */
class ListenerTest extends PluginTest {

    @Test
    void startWritesConfigOnceAndRegistersEverything() {
        assertTrue(new File(root, "plugins/DalroRia/config.yml").isFile());
        set("messages.no-permission", "&cNope.");
        // The changed message must still be used after the restart, so start-up must not overwrite
        // an existing config.yml.
        restart();
        has(run("Alex: /gmc"), "[Alex] Nope.");
        hasNot(run("Steve: /home", "Steve: /warp", "Steve: /tpaccept", "Steve: /afk"), "Unknown command");
    }

    @Test
    void movingEndsAfkAndIdlePlayersGoAfkByThemselves() {
        run("Steve: /afk");
        // Moving, a command other than /afk and a plain chat line each end AFK and tell the other
        // player.
        has(run("move Steve 1 64 0"), "[Steve] You are no longer AFK.", "[Alex] Steve is no longer AFK.");
        run("Steve: /afk");
        has(run("Steve: /list"), "[Steve] You are no longer AFK.");
        run("Steve: /afk");
        has(run("Steve: back"), "[Alex] Steve is no longer AFK.");

        set("afk.auto-afk-after", 1);
        restart();
        // With afk.auto-afk-after at 1, Alex moves and then idles; within the next 1200 ticks Alex
        // must be announced to Steve as AFK, while Steve gets no AFK notice of his own.
        run("move Alex 1 64 0", "wait 1.1");
        String out = ticks(1200);
        has(out, "[Alex] You are now AFK.", "[Steve] Alex is now AFK.");
        hasNot(out, "[Steve] You are now AFK.");
    }

    @Test
    void onlyOperatorsMayListPlugins() {
        has(run("Alex: /pl"), "[Alex] You do not have permission to use this command.");
        // The match ignores the case of the command and any words after it.
        has(run("Alex: /BUKKIT:PLUGINS all"), "[Alex] You do not have permission to use this command.");
        has(run("Steve: /plugins"), "DalroRia » Plugin List (1 total)", "Spigot Plugin »", "[Steve] DalroRia");
    }

    @Test
    void flightComesBackWhenThePlayerJoinsAgain() {
        has(run("Steve: /fly"), "* Steve can fly now");
        restart();
        // Flight was turned on before the restart and comes back when Steve rejoins after it; Alex
        // never had it and must not get it.
        has(run("quit Steve", "join Steve"), "* Steve can fly now");
        hasNot(run("quit Alex", "join Alex"), "can fly");
    }
}
