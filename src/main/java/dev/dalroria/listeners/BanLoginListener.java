/*
 * Refuses logins of banned players, building the kick screen from BanManager's record of expiry,
 * reason and issuer and the configurable ban-login-screen template.
 */
package dev.dalroria.listeners;

import dev.dalroria.DalroRia;
import dev.dalroria.commands.BanCommand;
import dev.dalroria.managers.BanManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class BanLoginListener implements Listener {

    private final DalroRia plugin;

    public BanLoginListener(DalroRia plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGH priority runs after LOWEST, LOW and NORMAL handlers and before HIGHEST ones on the same
     * event.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onLogin(PlayerLoginEvent event) {
        BanManager bm = plugin.getBanManager();
        // isBanned also drops a lapsed ban from memory, so past this point the expiry is -1 or was
        // still ahead at the check.
        if (!bm.isBanned(event.getPlayer().getUniqueId())) return;

        long expiry = bm.getExpiry(event.getPlayer().getUniqueId());

        String durationLeft;
        if (expiry == -1) {
            durationLeft = "Permanent";
        } else {
            // Example: a ban ending 90,000 ms from now gives remaining 90000, which humanReadable
            // formats for display.
            long remaining = expiry - System.currentTimeMillis();
            durationLeft   = BanCommand.humanReadable(remaining);
        }

        String reason = bm.getReason(event.getPlayer().getUniqueId());
        String banner = bm.getBanner(event.getPlayer().getUniqueId());

        String kickMsg = DalroRia.color(
            plugin.getConfig()
                  .getString("messages.ban-login-screen",
                          "&cYou are banned from this server!\n&bStaff: &6{staff}\n&bReason: &6{reason}\n&bTime remaining: &6{time}")
                  .replace("{staff}",  banner)
                  .replace("{reason}", reason)
                  .replace("{time}",   durationLeft)
        );

        event.disallow(PlayerLoginEvent.Result.KICK_BANNED, kickMsg);
    }
}
