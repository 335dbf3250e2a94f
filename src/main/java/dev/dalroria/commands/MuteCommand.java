/*
 * Mutes a player for a parsed duration or lifts a mute, with MuteManager holding the mute state
 * and both commands limited to server operators. mute reuses BanCommand's duration parsing and
 * formatting, records who issued it, saves, tells the target if online and broadcasts to the
 * server; unmute removes the entry and saves.
 */
package dev.dalroria.commands;

import dev.dalroria.DalroRia;
import dev.dalroria.managers.MuteManager;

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

/**
 * Serves both mute and unmute, told apart by the registered command name.
 */
public class MuteCommand implements CommandExecutor, TabCompleter {

    private final DalroRia plugin;
    private final MuteManager mm;

    public MuteCommand(DalroRia plugin) {
        this.plugin = plugin;
        this.mm     = plugin.getMuteManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Operator status, not a permission node, gates both mute and unmute.
        if (!sender.isOp()) {
            sender.sendMessage(DalroRia.color(noPermMsg()));
            return true;
        }
        if (command.getName().equalsIgnoreCase("unmute")) { handleUnmute(sender, args); return true; }
        if (args.length < 2) {
            sender.sendMessage(DalroRia.color("&cUsage: /mute <player> <duration>\n&7Units: s m h d w mo y  |  Example: &6/mute Steve 30m"));
            return true;
        }
        String targetName = args[0], durationStr = args[1];
        // A parsed result of 0 is treated as an unreadable duration and rejected before any
        // lookup.
        long durationMillis = BanCommand.parseDuration(durationStr);
        if (durationMillis == 0) {
            sender.sendMessage(DalroRia.color("&cInvalid duration! Examples: &630s &c/ &610m &c/ &66h &c/ &65d &c/ &62w &c/ &63mo &c/ &61y &c/ &6permanent"));
            return true;
        }
        // An exact online name match gives the real UUID and correctly cased name; otherwise
        // getOfflinePlayer resolves the UUID from the typed name, which is then shown as written.
        Player target = Bukkit.getPlayerExact(targetName);
        UUID uuid; String resolvedName;
        if (target != null) { uuid = target.getUniqueId(); resolvedName = target.getName(); }
        else { OfflinePlayer offline = Bukkit.getOfflinePlayer(targetName); uuid = offline.getUniqueId(); resolvedName = targetName; }
        // The issuing sender's name is stored with the mute.
        mm.mute(uuid, durationMillis, sender.getName());
        mm.save();
        String humanDuration = BanCommand.humanReadable(durationMillis);
        if (target != null) target.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.mute-notify-player", "&cYou have been muted for &6{duration}&c.").replace("{duration}", humanDuration)));
        String bc = plugin.getConfig().getString("messages.mute-broadcast", "&c-----Mute!-----\n&cStaff &7» &6{staff}\n&bPlayer &7» &6{player}\n&bDuration &7»&6{duration}\n&c---------------");
        // Goes to every online player; the default text spans several lines through the embedded
        // line breaks.
        Bukkit.broadcastMessage(DalroRia.color(bc.replace("{staff}", sender.getName()).replace("{player}", resolvedName).replace("{duration}", humanDuration)));
        return true;
    }

    private void handleUnmute(CommandSender sender, String[] args) {
        if (args.length < 1) { sender.sendMessage(DalroRia.color("&cUsage: /unmute <player>")); return; }
        OfflinePlayer offline = Bukkit.getOfflinePlayer(args[0]);
        // The boolean tells whether a mute was removed; the manager is saved in either case.
        boolean ok = mm.unmute(offline.getUniqueId());
        mm.save();
        if (ok) {
            sender.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.unmute-success", "&aPlayer &6{player} &ahas been unmuted.").replace("{player}", args[0])));
            Player target = Bukkit.getPlayerExact(args[0]);
            if (target != null) target.sendMessage(DalroRia.color("&aYou have been unmuted."));
        } else {
            sender.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.unmute-not-muted", "&cPlayer &6{player} &cis not muted.").replace("{player}", args[0])));
        }
    }

    private String noPermMsg() { return plugin.getConfig().getString("messages.no-permission", "&cYou do not have permission to use this command."); }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        if (!sender.isOp()) return completions;
        // First argument: online player names matched case-insensitively by prefix.
        if (args.length == 1) { String partial = args[0].toLowerCase(); for (Player p : Bukkit.getOnlinePlayers()) if (p.getName().toLowerCase().startsWith(partial)) completions.add(p.getName()); }
        // Duration suggestions are keyed on the alias as typed and are offered in full, not
        // filtered by what has been typed.
        if (args.length == 2 && alias.equalsIgnoreCase("mute")) completions.addAll(List.of("30s","10m","1h","6h","12h","1d","3d","7d","14d","30d","1w","2w","1mo","3mo","6mo","1y","permanent"));
        return completions;
    }
}
