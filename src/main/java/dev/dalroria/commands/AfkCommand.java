/*
 * Handles /afk: non-players and players without dalroria.afk get a configured message, and anyone
 * else is passed to AfkManager.toggleAfk. Every branch returns true, so Bukkit never shows the
 * command's usage text.
 */
package dev.dalroria.commands;

import dev.dalroria.DalroRia;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AfkCommand implements CommandExecutor {

    private final DalroRia plugin;

    public AfkCommand(DalroRia plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.players-only")));
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("dalroria.afk")) {
            player.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.no-permission")));
            return true;
        }

        // The AFK state lives in the manager; this command keeps none of its own.
        plugin.getAfkManager().toggleAfk(player);
        return true;
    }
}
