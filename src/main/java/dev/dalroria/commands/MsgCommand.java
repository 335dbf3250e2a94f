/*
 * Sends a private message from any sender to one online player; the receiver sees the sender's
 * name and the sender sees the target's. findTarget runs before the message-length check, so /msg
 * Bob reports that Bob is offline rather than showing the usage.
 */
package dev.dalroria.commands;

import dev.dalroria.DalroRia;

import java.util.Arrays;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Open to everyone, the console included.
 */
public class MsgCommand extends TargetCommand {

    /**
     * Shown both by findTarget when no name is given and by the check below when the message is
     * missing.
     */
    private static final String USAGE = "&cUsage: /msg <player> <message>";

    public MsgCommand(DalroRia plugin) {
        super(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Player target = findTarget(sender, args, USAGE);
        if (target == null) return true;
        if (args.length < 2) {
            sender.sendMessage(DalroRia.color(USAGE));
            return true;
        }

        // For /msg Steve meet at spawn, args[1..] give "meet at spawn"; from the console, its own
        // name fills {player} on the receiving side.
        String message = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
        target.sendMessage(DalroRia.color(plugin.getConfig()
                .getString("messages.msg-received", "&7[&6{player} &7-> me] &f{message}")
                .replace("{player}", sender.getName())
                .replace("{message}", message)));
        sender.sendMessage(DalroRia.color(plugin.getConfig()
                .getString("messages.msg-sent", "&7[me -> &6{player}&7] &f{message}")
                .replace("{player}", target.getName())
                .replace("{message}", message)));
        return true;
    }
}
