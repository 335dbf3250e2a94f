/*
 * Checks banning and muting through console lines, and calls BanCommand's parseDuration and
 * humanReadable directly. A ban must kick at once, refuse joins until lifted or expired, and
 * survive a restart; a mute must block chat until lifted.
 */
package dev.dalroria;

import static dev.dalroria.commands.BanCommand.humanReadable;
import static dev.dalroria.commands.BanCommand.parseDuration;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** /ban, /unban, /mute, /unmute and the durations they take. */
class ModerationTest extends PluginTest {

    @Test
    void aBannedPlayerIsKickedAndRefusedUntilUnbanned() {
        String out = run("Steve: /ban Alex 1h Griefing");
        has(out, "* Alex was kicked: You have been banned!\nDuration: 1 hour\nReason: Griefing",
                "[console] -----Ban!-----\nStaff » Steve\nPlayer » Alex\nDuration » 1 hour");
        // A refused join shows who banned the player, the reason and the time remaining.
        has(run("join Alex"), "* Alex was refused: You are banned from this server!\nStaff: Steve\nReason: Griefing\nTime remaining: ");
        restart();
        has(run("join Alex"), "* Alex was refused");
        has(run("/unban Alex"), "[console] Player Alex has been unbanned.");
        has(run("join Alex"), "* Alex joined");
        has(run("/unban Alex"), "Player Alex is not banned.");
    }

    @Test
    void banRefusesNonOperatorsBadDurationsAndEndsOnTime() {
        has(run("Alex: /ban Steve 1d"), "[Alex] You do not have permission to use this command.");
        has(run("/ban Alex"), "Usage: /ban <player> <duration> [reason]");
        has(run("/ban Alex 5x"), "Invalid duration!");
        // permanent is accepted as a duration and shown as Permanent; with no reason the default
        // text is used.
        has(run("/ban Alex permanent", "join Alex"), "Reason: No reason provided\nTime remaining: Permanent");
        run("/unban Alex", "/ban Alex 1s");
        // A 1-second ban has run out after waiting 1.1 seconds.
        has(run("wait 1.1", "join Alex"), "* Alex joined");
    }

    @Test
    void durationsParseAndPrint() {
        // 1d12h is 36 hours, and 36 × 3,600,000 ms = 129,600,000 ms.
        assertEquals(129_600_000L, parseDuration("1d12h"));
        // Fixes a year at 365 days (31,536,000,000 ms) and a month at 30 days, so six months are
        // 15,552,000,000 ms.
        assertEquals(31_536_000_000L + 15_552_000_000L, parseDuration("1Y6mo"));
        // -1 stands for a permanent duration.
        assertEquals(-1L, parseDuration("perm"));
        // 0 stands for invalid input: empty, starting with a letter, a number without a unit, a
        // trailing sign or an unknown unit.
        for (String bad : new String[] {"", "d5", "1d12", "1h-", "3q"}) assertEquals(0L, parseDuration(bad), bad);

        assertEquals("1 day 12 hours", humanReadable(129_600_000L));
        // Larger units come first, zero units are left out and 1 takes the singular; 5,184,000,000
        // ms is two 30-day months and 604,801,000 ms a week plus one second.
        assertEquals("1 year 2 months 1 week 1 second", humanReadable(31_536_000_000L + 5_184_000_000L + 604_801_000L));
        assertEquals("Permanent", humanReadable(-1L));
        // Anything under a second prints as 0 seconds.
        assertEquals("0 seconds", humanReadable(999L));
    }

    @Test
    void aMutedPlayersChatIsBlockedUntilUnmuted() {
        has(run("Alex: /mute Steve 1m"), "[Alex] You do not have permission to use this command.");
        // The muted player is told the duration, and an announcement names the player.
        has(run("Steve: /mute Alex 10m"), "[Alex] You have been muted for 10 minutes.", "Player » Alex");
        String out = run("Alex: hello");
        // The muted chat line is answered with the remaining time and never reaches the others.
        has(out, "[Alex] You are muted! Time remaining: ", " minute");
        hasNot(out, "<Alex> hello");
        has(run("Steve: /unmute Alex"), "[Steve] Player Alex has been unmuted.", "[Alex] You have been unmuted.");
        has(run("Alex: hello"), "[Steve] <Alex> hello");
        has(run("Steve: /unmute Alex"), "Player Alex is not muted.");
    }
}
