/*
 * Runs /ban and /unban for server operators and offers tab completion for both. /ban turns a
 * duration string into milliseconds, with -1 standing for permanent, records the ban by UUID
 * through BanManager and saves it at once. It then kicks the target if they are online and
 * broadcasts the ban. /unban resolves the name to a UUID and removes its entry. parseDuration and
 * humanReadable are public static helpers that need no instance.
 */
package dev.dalroria.commands;

import dev.dalroria.DalroRia;
import dev.dalroria.managers.BanManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class BanCommand implements CommandExecutor, TabCompleter {

    private final DalroRia plugin;
    /**
     * Taken from the plugin at construction, so BanManager has to exist before this command is
     * created.
     */
    private final BanManager bm;

    public BanCommand(DalroRia plugin) {
        this.plugin = plugin;
        this.bm = plugin.getBanManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Access rests on operator status rather than on a permission node, and the check also
        // covers /unban.
        if (!sender.isOp()) {
            sender.sendMessage(DalroRia.color(noPermMsg()));
            return true;
        }
        // getName() is the name declared in plugin.yml, so an alias still reaches the right
        // branch.
        if (command.getName().equalsIgnoreCase("unban")) {
            handleUnban(sender, args);
            return true;
        }
        // At least a player name and a duration are required; the reason is optional.
        if (args.length < 2) {
            sender.sendMessage(DalroRia.color(
                "&cUsage: /ban <player> <duration> [reason]\n" +
                "&7Units: s m h d w mo y  |  Example: &6/ban Steve 7d Cheating"));
            return true;
        }

        String targetName = args[0];
        String durationStr = args[1];
        StringBuilder reasonBuilder = new StringBuilder();
        // Joins the arguments from index 2 onward with single spaces, so ["Steve","7d","x","ray"]
        // gives the reason "x ray".
        for (int i = 2; i < args.length; i++) {
            if (i > 2) reasonBuilder.append(" ");
            reasonBuilder.append(args[i]);
        }
        String reason = reasonBuilder.length() > 0 ? reasonBuilder.toString() : "No reason provided";

        long durationMillis = parseDuration(durationStr);
        // parseDuration returns 0 for every malformed string, so 0 is the only value treated as
        // invalid here.
        if (durationMillis == 0L) {
            sender.sendMessage(DalroRia.color(
                "&cInvalid duration! Examples: &630s &c/ &610m &c/ &66h &c/ &65d &c/ &62w &c/ &63mo &c/ &61y &c/ &6permanent"));
            return true;
        }

        // Works for both online and offline players
        OfflinePlayer offlineTarget = Bukkit.getOfflinePlayer(targetName);
        UUID uuid = offlineTarget.getUniqueId();
        // getName() can be null for a name the server has never seen, and then the name as typed
        // is shown.
        String resolvedName = offlineTarget.getName() != null ? offlineTarget.getName() : targetName;

        bm.ban(uuid, durationMillis, reason, sender.getName());
        // Saved right after each ban, so the ban is on disk before the kick and the broadcast.
        bm.save();

        String humanDuration = humanReadable(durationMillis);

        // Needs the full name rather than a prefix, so a partial name bans the UUID without
        // kicking anyone.
        Player onlineTarget = Bukkit.getPlayerExact(targetName);
        if (onlineTarget != null) {
            // When the config key is missing, the default text is used; {duration} and {reason}
            // are filled in before the color codes are translated.
            String kickMsg = DalroRia.color(plugin.getConfig()
                .getString("messages.ban-kick-message",
                    "&cYou have been banned!\n&bDuration: &6{duration}\n&bReason: &6{reason}")
                .replace("{duration}", humanDuration)
                .replace("{reason}", reason));
            onlineTarget.kickPlayer(kickMsg);
        }

        String bc = plugin.getConfig().getString("messages.ban-broadcast",
            "&c-----Ban!-----\n&cStaff &7» &6{staff}\n&bPlayer &7» &6{player}\n&bDuration &7» &6{duration}\n&c---------------");
        // Sent to everyone online; only {staff}, {player} and {duration} are replaced, so the
        // reason does not appear here.
        Bukkit.broadcastMessage(DalroRia.color(bc
            .replace("{staff}", sender.getName())
            .replace("{player}", resolvedName)
            .replace("{duration}", humanDuration)));
        return true;
    }

    private void handleUnban(CommandSender sender, String[] args) {
        if (args.length < 1) {
            sender.sendMessage(DalroRia.color("&cUsage: /unban <player>"));
            return;
        }

        // Uses getOfflinePlayer so unbanning works even when the player is offline
        OfflinePlayer offlineTarget = Bukkit.getOfflinePlayer(args[0]);
        // unban reports whether an entry was removed, and the file is saved either way.
        boolean ok = bm.unban(offlineTarget.getUniqueId());
        bm.save();

        if (ok) {
            // Both replies show args[0] as it was typed, not the resolved name.
            sender.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.unban-success",
                "&aPlayer &6{player} &ahas been unbanned.").replace("{player}", args[0])));
        } else {
            sender.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.unban-not-banned",
                "&cPlayer &6{player} &cis not banned.").replace("{player}", args[0])));
        }
    }

    /**
     * Parses duration strings like: 30s, 10m, 1h, 6h, 12h, 1d, 3d, 7d, 14d, 30d, 1w, 2w, 1mo, 6mo, 1y, permanent
     * Also supports combos like: 1d12h, 2w3d, 1y6mo, 30m45s
     */
    public static long parseDuration(String raw) {
        if (raw == null || raw.isBlank()) return 0L;
        // The input is lowercased, so "7D" parses like "7d"; "perm" and "permanent" return the -1
        // sentinel.
        String input = raw.trim().toLowerCase();

        if (input.equals("permanent") || input.equals("perm")) return -1L;

        long total = 0;
        boolean parsedAny = false;
        int i = 0;
        // Each pass reads a run of digits and then a run of letters. "1d12h" gives 1×86_400_000 +
        // 12×3_600_000 = 129_600_000 ms, while a space, as in "1d 2h", fails the digit step and
        // yields 0.
        while (i < input.length()) {
            // Collect digits
            int numStart = i;
            while (i < input.length() && Character.isDigit(input.charAt(i))) i++;
            if (i == numStart) return 0L; // no digits found
            long number = Long.parseLong(input.substring(numStart, i));

            // Collect unit letters
            int unitStart = i;
            while (i < input.length() && Character.isLetter(input.charAt(i))) i++;
            if (i == unitStart) return 0L; // no unit found
            // Letters are read greedily, so "mo" is taken as one unit and never as "m" followed by
            // "o".
            String unit = input.substring(unitStart, i);

            long multiplier = switch (unit) {
                case "s"  -> 1_000L;
                case "m"  -> 60_000L;
                case "h"  -> 3_600_000L;
                case "d"  -> 86_400_000L;
                case "w"  -> 604_800_000L;
                // A month counts as 30 days and a year as 365 days.
                case "mo" -> 2_592_000_000L;
                case "y"  -> 31_536_000_000L;
                default   -> 0L; // unknown unit
            };
            if (multiplier == 0L) return 0L;
            total += number * multiplier;
            parsedAny = true;
        }
        return parsedAny ? total : 0L;
    }

    /**
     * Converts millis to a human-readable string like "7 days", "2 years", "4 weeks 2 days", etc.
     */
    public static String humanReadable(long millis) {
        if (millis == -1L) return "Permanent";
        // Breaks the value down greedily with the same 30-day month and 365-day year, and drops
        // any leftover below one second. For example, 604_800_000 ms comes out as "1 week", not "7
        // days", and 129_600_000 ms as "1 day 12 hours".
        long s = millis / 1000;
        long years = s / 31_536_000; s %= 31_536_000;
        long months = s / 2_592_000; s %= 2_592_000;
        long weeks = s / 604_800; s %= 604_800;
        long days  = s / 86_400; s %= 86_400;
        long hours = s / 3600; s %= 3600;
        long minutes = s / 60; long seconds = s % 60;

        StringBuilder sb = new StringBuilder();
        if (years  > 0) sb.append(years).append(years   == 1 ? " year "   : " years ");
        if (months > 0) sb.append(months).append(months  == 1 ? " month "  : " months ");
        if (weeks  > 0) sb.append(weeks).append(weeks   == 1 ? " week "   : " weeks ");
        if (days   > 0) sb.append(days).append(days    == 1 ? " day "    : " days ");
        if (hours  > 0) sb.append(hours).append(hours   == 1 ? " hour "   : " hours ");
        if (minutes> 0) sb.append(minutes).append(minutes == 1 ? " minute " : " minutes ");
        if (seconds> 0) sb.append(seconds).append(seconds == 1 ? " second" : " seconds");
        // trim removes the trailing space that each unit label leaves, and a value under one
        // second ends up empty and is shown as "0 seconds".
        String result = sb.toString().trim();
        return result.isEmpty() ? "0 seconds" : result;
    }

    private String noPermMsg() {
        return plugin.getConfig().getString("messages.no-permission",
            "&cYou do not have permission to use this command.");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        // Non-operators get an empty list, so they see no suggestions.
        if (!sender.isOp()) return completions;

        if (args.length == 1) {
            // Player name completion
            String partial = args[0].toLowerCase();
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (p.getName().toLowerCase().startsWith(partial)) completions.add(p.getName());
            }
        }

        // alias is the label the sender typed, and duration hints appear only when that label is
        // "ban".
        if (args.length == 2 && alias.equalsIgnoreCase("ban")) {
            // Duration hints for /ban
            completions.addAll(List.of("30s", "10m", "1h", "6h", "12h", "1d", "3d", "7d", "14d", "30d", "1w", "2w", "1mo", "3mo", "6mo", "1y", "permanent"));
        }
        return completions;
    }
}
