/*
 * Marks players AFK either by toggle or by a repeating checker that compares each online player's
 * last reported activity with the configured limit. Any reported activity clears AFK, and setAfk
 * is where state changes and messages go out to everyone online.
 */
package dev.dalroria.managers;

import dev.dalroria.DalroRia;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Tracks AFK players by UUID, whether toggled by hand or set automatically after a period of
 * inactivity. State is kept only in memory, in concurrent collections, since chat reports activity
 * off the main thread.
 */
public class AfkManager {

    private final DalroRia plugin;
    private final Set<UUID> afkPlayers = ConcurrentHashMap.newKeySet();
    private final Map<UUID, Long> lastActivity = new ConcurrentHashMap<>();
    private final int autoAfkSeconds;
    private BukkitRunnable checkerTask;

    public AfkManager(DalroRia plugin) {
        this.plugin = plugin;
        // Seconds of inactivity before auto-AFK; 0 or less disables the checker entirely.
        this.autoAfkSeconds = plugin.getConfig().getInt("afk.auto-afk-after", 300);
        startAfkChecker();
    }

    private void startAfkChecker() {
        if (autoAfkSeconds <= 0) return;

        checkerTask = new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    if (isAfk(player)) continue;

                    // A player with no recorded activity counts as active just now, giving 0
                    // seconds and no auto-AFK until updateActivity has been called for them.
                    long last = lastActivity.getOrDefault(player.getUniqueId(), System.currentTimeMillis());
                    // Example: with the default 300 and last activity 320,000 ms ago, inactive is
                    // 320 and the player is set AFK. Since the task runs each minute, the switch
                    // can come up to about a minute after the limit.
                    long inactive = (System.currentTimeMillis() - last) / 1000;

                    if (inactive >= autoAfkSeconds) {
                        setAfk(player, true, true);
                    }
                }
            }
        };

        // 1200 ticks is 60 seconds at 20 ticks per second; the first run also waits that long.
        checkerTask.runTaskTimer(plugin, 1200L, 1200L); // Check every minute.
    }

    public void updateActivity(Player player) {
        lastActivity.put(player.getUniqueId(), System.currentTimeMillis());
        if (isAfk(player)) {
            setAfk(player, false, false);
        }
    }

    /**
     * Messages are sent on every call, whether or not the state changed, so calling it with the
     * current state repeats the announcements.
     */
    public void setAfk(Player player, boolean afk, boolean auto) {
        if (afk) {
            afkPlayers.add(player.getUniqueId());
            String message = auto ? 
                plugin.getConfig().getString("messages.afk-auto-enabled", "&7You are now AFK.") :
                plugin.getConfig().getString("messages.afk-enabled", "&7You are now AFK.");
            player.sendMessage(DalroRia.color(message));

            String broadcast = plugin.getConfig().getString("messages.afk-other-enabled", "&7{player} &eis now AFK.");
            for (Player online : Bukkit.getOnlinePlayers()) {
                if (!online.equals(player)) {
                    online.sendMessage(DalroRia.color(broadcast.replace("{player}", player.getName())));
                }
            }
        } else {
            afkPlayers.remove(player.getUniqueId());
            String message = plugin.getConfig().getString("messages.afk-disabled", "&aYou are no longer AFK.");
            player.sendMessage(DalroRia.color(message));

            String broadcast = plugin.getConfig().getString("messages.afk-other-disabled", "&7{player} &eis no longer AFK.");
            for (Player online : Bukkit.getOnlinePlayers()) {
                if (!online.equals(player)) {
                    online.sendMessage(DalroRia.color(broadcast.replace("{player}", player.getName())));
                }
            }
        }
    }

    public boolean isAfk(Player player) {
        return afkPlayers.contains(player.getUniqueId());
    }

    public void toggleAfk(Player player) {
        setAfk(player, !isAfk(player), false);
    }

    /**
     * Stops only the checker; the AFK set and activity times stay in memory.
     */
    public void shutdown() {
        if (checkerTask != null) {
            checkerTask.cancel();
        }
    }
}
