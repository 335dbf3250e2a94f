package dev.dalroria.managers;

import dev.dalroria.DalroRia;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Mutes live in mutes.yml under mutes.<uuid>, with expiry (epoch ms, -1 for permanent) and muter.
 * Changes stay in memory until save() is called. Chat checks mutes off the main thread, so every
 * access to the data is synchronized.
 */
public class MuteManager {

    private final DalroRia plugin;
    private final File             dataFile;
    private YamlConfiguration      data;

    public MuteManager(DalroRia plugin) {
        this.plugin   = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "mutes.yml");
        load();
    }

    /* ------------------------------------------------------------------ */
    /*  Read helpers                                                       */
    /* ------------------------------------------------------------------ */

    public synchronized boolean isMuted(UUID uuid) {
        String path = "mutes." + uuid;
        if (!data.contains(path)) return false;

        // An entry with no expiry reads as 0 here, so it counts as expired and is removed.
        long expiry = data.getLong(path + ".expiry");
        if (expiry == -1) return true;                   // Permanent
        if (System.currentTimeMillis() > expiry) {       // Expired — clean up
            // The removal is in memory only; it reaches the file only if save() runs later.
            data.set(path, null);
            return false;
        }
        return true;
    }

    /**
     * Returns remaining mute time in milliseconds, or Long.MAX_VALUE for permanent.
     */
    public synchronized long getRemainingMillis(UUID uuid) {
        // A missing expiry reads as -1 here, so an absent entry reports as permanent.
        long expiry = data.getLong("mutes." + uuid + ".expiry", -1);
        if (expiry == -1) return Long.MAX_VALUE;
        // Clamped to 0 for an expired entry that isMuted has not yet removed.
        return Math.max(0, expiry - System.currentTimeMillis());
    }

    public synchronized String getMuter(UUID uuid) {
        return data.getString("mutes." + uuid + ".muter", "Unknown");
    }

    /* ------------------------------------------------------------------ */
    /*  Write helpers                                                      */
    /* ------------------------------------------------------------------ */

    /**
     * Mute a player.
     * @param uuid           Target UUID
     * @param durationMillis Duration in ms, or -1 for permanent
     * @param muter          Staff name who issued the mute
     */
    public synchronized void mute(UUID uuid, long durationMillis, String muter) {
        String path = "mutes." + uuid;
        // Only exactly -1 means permanent. For example, 600000 gives a mute ending ten minutes
        // from now.
        long expiry = (durationMillis == -1)
                ? -1
                : System.currentTimeMillis() + durationMillis;

        data.set(path + ".expiry", expiry);
        data.set(path + ".muter",  muter);
    }

    public synchronized boolean unmute(UUID uuid) {
        if (!data.contains("mutes." + uuid)) return false;
        data.set("mutes." + uuid, null);
        return true;
    }

    /* ------------------------------------------------------------------ */
    /*  Persistence                                                        */
    /* ------------------------------------------------------------------ */

    public synchronized void save() {
        try {
            data.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save mutes.yml: " + e.getMessage());
        }
    }

    private void load() {
        // Creates the data folder so a later save can write the file; a missing file loads as an
        // empty configuration.
        if (!dataFile.exists()) {
            plugin.getDataFolder().mkdirs();
        }
        data = YamlConfiguration.loadConfiguration(dataFile);
    }
}
