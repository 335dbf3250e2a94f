/*
 * Shows operators every loaded plugin in two name-sorted groups, one for plugins whose main class
 * name contains paper or folia and one for all others, each name coloured by whether the plugin is
 * enabled.
 */
package dev.dalroria.commands;

import dev.dalroria.DalroRia;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public class PluginsCommand implements CommandExecutor, TabCompleter {

    private final DalroRia plugin;

    public PluginsCommand(DalroRia plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.isOp()) {
            sender.sendMessage(DalroRia.color(
                    plugin.getConfig().getString("messages.no-permission",
                            "&cYou do not have permission to use this command.")));
            return true;
        }

        // The header count is this array's length, so it counts both groups together.
        Plugin[] allPlugins = plugin.getServer().getPluginManager().getPlugins();

        List<Plugin> paperPlugins  = new ArrayList<>();
        List<Plugin> spigotPlugins = new ArrayList<>();

        for (Plugin p : allPlugins) {
            if (isPaperPlugin(p)) paperPlugins.add(p);
            else spigotPlugins.add(p);
        }

        // Case-insensitive by name, e.g. essentials sorts before LuckPerms.
        Comparator<Plugin> byName = Comparator.comparing(p -> p.getName().toLowerCase());
        paperPlugins.sort(byName);
        spigotPlugins.sort(byName);

        sender.sendMessage(DalroRia.color("&8&m------------------------------------"));
        sender.sendMessage(DalroRia.color("&bDalroRia &7» &fPlugin List &7(" + allPlugins.length + " total)"));
        sender.sendMessage(DalroRia.color("&8&m------------------------------------"));

        // A group with no plugins is left out, its heading included.
        if (!paperPlugins.isEmpty()) {
            sender.sendMessage(DalroRia.color("&bPaper Plugin &7»"));
            sender.sendMessage(buildLine(paperPlugins));
        }

        if (!spigotPlugins.isEmpty()) {
            sender.sendMessage(DalroRia.color("&6Spigot Plugin &7»"));
            sender.sendMessage(buildLine(spigotPlugins));
        }

        sender.sendMessage(DalroRia.color("&8&m------------------------------------"));
        return true;
    }

    /**
     * Joins names with single spaces, green for enabled and red for disabled; trim drops the
     * trailing space, e.g. A enabled and B disabled give "&aA &cB" before colouring.
     */
    private String buildLine(List<Plugin> plugins) {
        StringBuilder sb = new StringBuilder("  ");
        for (Plugin p : plugins) {
            sb.append(p.isEnabled() ? "&a" : "&c")
                    .append(p.getName())
                    .append(" ");
        }
        return DalroRia.color(sb.toString().trim());
    }

    /**
     * The grouping looks only at the lowercased main class string, so a class such as
     * org.example.PaperBridge lands in the first group.
     */
    private boolean isPaperPlugin(Plugin p) {
        PluginDescriptionFile desc = p.getDescription();
        String mainClass = desc.getMain().toLowerCase();
        return mainClass.contains("paper") || mainClass.contains("folia");
    }

    /**
     * Returns an empty list rather than null, so no completions are offered instead of the
     * server's default player names.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return new ArrayList<>();
    }
}
