/*
 * Lets an operator send one line to the whole server: the arguments are joined with single spaces
 * and put in place of {message} in the messages.broadcast template, or its in-code default, and
 * the result is coloured.
 */
package dev.dalroria.commands;

import dev.dalroria.DalroRia;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class BroadcastCommand implements CommandExecutor {

    private final DalroRia plugin;

    public BroadcastCommand(DalroRia plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.isOp()) {
            sender.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.no-permission")));
            return true;
        }
        if (args.length == 0) {
            sender.sendMessage(DalroRia.color("&cUsage: /broadcast <message>"));
            return true;
        }
        // The replacement happens before DalroRia.color runs, so the sender's own text is coloured
        // along with the template; the broadcast reaches the console as well as the players.
        Bukkit.broadcastMessage(DalroRia.color(plugin.getConfig()
                .getString("messages.broadcast", "&c[Broadcast] &f{message}")
                .replace("{message}", String.join(" ", args))));
        return true;
    }
}
