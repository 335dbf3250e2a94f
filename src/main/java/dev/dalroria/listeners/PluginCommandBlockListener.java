/*
 * Cancels the plugin-listing commands for non-operators before they run and sends the
 * no-permission message instead.
 */
package dev.dalroria.listeners;

import dev.dalroria.DalroRia;

import java.util.Set;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

/**
 * Keeps non-operators from listing the server's plugins through its own commands.
 */
public class PluginCommandBlockListener implements Listener {

    /**
     * Entries are lowercase with the slash, to match the first word of the chat line after
     * toLowerCase.
     */
    private static final Set<String> BLOCKED = Set.of("/pl", "/plugins", "/bukkit:pl", "/bukkit:plugins");

    private final DalroRia plugin;

    public PluginCommandBlockListener(DalroRia plugin) {
        this.plugin = plugin;
    }

    /**
     * LOWEST runs first, so the cancellation is in place before handlers of higher priority are
     * called.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onCommand(PlayerCommandPreprocessEvent event) {
        if (event.getPlayer().isOp()) return;
        // Only the first word is compared: /BUKKIT:PLUGINS all matches, while a command that
        // merely starts with /pl, such as /plot, does not.
        if (!BLOCKED.contains(event.getMessage().split(" ")[0].toLowerCase())) return;

        event.setCancelled(true);
        event.getPlayer().sendMessage(DalroRia.color(plugin.getConfig().getString("messages.no-permission")));
    }
}
