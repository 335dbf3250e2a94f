/*
 * Lets an operator remove an online player with an optional reason: everything after the name
 * becomes the reason, or "No reason provided" when there is none. The same reason fills {reason}
 * both in the kick screen the player sees and in the confirmation sent back.
 */
package dev.dalroria.commands;

import dev.dalroria.DalroRia;

import java.util.Arrays;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class KickCommand extends TargetCommand {

    public KickCommand(DalroRia plugin) {
        super(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (denied(sender)) return true;
        Player target = findTarget(sender, args, "&cUsage: /kick <player> [reason]");
        if (target == null) return true;

        // Words after the name form the reason, as for /ban.
        String reason = args.length > 1 ? String.join(" ", Arrays.copyOfRange(args, 1, args.length)) : "No reason provided";
        // For /kick Alex Spamming chat, args is [Alex, Spamming, chat], so the reason is "Spamming
        // chat", and the default template shows it on a second line after "Reason:".
        target.kickPlayer(DalroRia.color(plugin.getConfig()
                .getString("messages.kick-message", "&cYou have been kicked!\n&bReason: &6{reason}")
                .replace("{reason}", reason)));
        sender.sendMessage(DalroRia.color(plugin.getConfig()
                .getString("messages.kick-success", "&aKicked &6{player}&a. Reason: &6{reason}")
                .replace("{player}", target.getName())
                .replace("{reason}", reason)));
        return true;
    }
}
