/*
 * Sends the sender a framed list of online players with the count against the server's maximum,
 * names sorted without regard to case.
 */
package dev.dalroria.commands;

import dev.dalroria.DalroRia;

import java.util.Collection;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ListCommand implements CommandExecutor {

    private final DalroRia plugin;

    public ListCommand(DalroRia plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Collection<? extends Player> online = Bukkit.getOnlinePlayers();
        int count = online.size();
        int max = Bukkit.getMaxPlayers();

        // Names are sorted ignoring case. The &7/&a separator is translated by DalroRia.color
        // together with the rest of the line.
        String names = online.stream()
                .map(Player::getName)
                .sorted(String.CASE_INSENSITIVE_ORDER)
                .collect(Collectors.joining("&7, &a"));

        sender.sendMessage(DalroRia.color("&8&m-----------------------------"));
        // {count} and {max} are filled before colour codes are translated, e.g. 3 players on a
        // 20-slot server reads 3/20.
        sender.sendMessage(DalroRia.color(
                plugin.getConfig().getString("messages.list-header", "&bOnline Players &7» &a{count}&7/&a{max}")
                        .replace("{count}", String.valueOf(count))
                        .replace("{max}", String.valueOf(max))
        ));

        // With nobody online the joined string is empty, so a fixed message takes the place of the
        // name line.
        if (count == 0) {
            sender.sendMessage(DalroRia.color("&7  No players online."));
        } else {
            sender.sendMessage(DalroRia.color("  &a" + names));
        }

        sender.sendMessage(DalroRia.color("&8&m-----------------------------"));
        return true;
    }
}
