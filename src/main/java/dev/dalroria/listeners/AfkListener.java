package dev.dalroria.listeners;

import dev.dalroria.DalroRia;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Moving, chatting and running a command count as activity, which also ends AFK.
 */
public class AfkListener implements Listener {

    private final DalroRia plugin;

    public AfkListener(DalroRia plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        plugin.getAfkManager().updateActivity(event.getPlayer());
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        plugin.getAfkManager().updateActivity(event.getPlayer());
    }

    /**
     * /afk itself is left out, or it would end AFK and then start it again at once.
     */
    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent event) {
        String label = event.getMessage().split(" ")[0];
        if (!label.equalsIgnoreCase("/afk")) plugin.getAfkManager().updateActivity(event.getPlayer());
    }
}
