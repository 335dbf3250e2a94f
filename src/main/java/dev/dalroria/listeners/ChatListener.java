/*
 * Blocks chat from muted players and tells them how long the mute has left, reading mute state
 * from MuteManager inside the asynchronous chat event.
 */
package dev.dalroria.listeners;

import dev.dalroria.DalroRia;
import dev.dalroria.commands.BanCommand;
import dev.dalroria.managers.MuteManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatListener implements Listener {

    private final DalroRia plugin;

    public ChatListener(DalroRia plugin) {
        this.plugin = plugin;
    }

    /**
     * ignoreCancelled = false means this still runs when another handler has already cancelled the
     * message, so a muted player always gets the notice.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = false)
    public void onChat(AsyncPlayerChatEvent event) {
        Player       player = event.getPlayer();
        MuteManager   mm    = plugin.getMuteManager();

        if (!mm.isMuted(player.getUniqueId())) return;

        event.setCancelled(true);

        long remaining = mm.getRemainingMillis(player.getUniqueId());
        // getRemainingMillis returns Long.MAX_VALUE only for a permanent mute, which is shown as
        // "Permanent" instead of a formatted duration.
        String timeLeft = (remaining == Long.MAX_VALUE)
                ? "Permanent"
                : BanCommand.humanReadable(remaining);

        player.sendMessage(DalroRia.color(
            plugin.getConfig()
                  .getString("messages.mute-chat-blocked",
                          "&cYou are muted! Time remaining: &6{time}&c.")
                  .replace("{time}", timeLeft)
        ));
    }
}
