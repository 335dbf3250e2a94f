/*
 * Keeps bans in bans.yml under bans.<uuid>, each with expiry (epoch ms, or -1 for permanent),
 * reason and banner. Reads and writes act on the in-memory YAML, and nothing reaches disk until
 * save() is called.
 */
package dev.dalroria.managers;

import dev.dalroria.DalroRia;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;

public class BanManager {

    private final DalroRia plugin;
    private final File             dataFile;
    private YamlConfiguration      data;

    public BanManager(DalroRia plugin) {
        this.plugin   = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "bans.yml");
        load();
    }

    /* ------------------------------------------------------------------ */
    /*  Read helpers                                                       */
    /* ------------------------------------------------------------------ */

    public boolean isBanned(UUID uuid) {
        String path = "bans." + uuid;
        if (!data.contains(path)) return false;

        long expiry = data.getLong(path + ".expiry");
        if (expiry == -1) return true;                    // Permanent
        // An expired ban is removed from memory only; the file keeps it until the next save().
        if (System.currentTimeMillis() > expiry) {        // Expired — clean up
            data.set(path, null);
            return false;
        }
        return true;
    }

    public long getExpiry(UUID uuid) {
        // Defaults to -1 when there is no entry, which callers would read as permanent, so check
        // isBanned first.
        return data.getLong("bans." + uuid + ".expiry", -1);
    }

    public String getBanner(UUID uuid) {
        return data.getString("bans." + uuid + ".banner", "Unknown");
    }

    public String getReason(UUID uuid) {
        return data.getString("bans." + uuid + ".reason", "No reason provided");
    }

    /* ------------------------------------------------------------------ */
    /*  Write helpers                                                      */
    /* ------------------------------------------------------------------ */

    /**
     * Ban a player.
     * @param uuid           Target UUID
     * @param durationMillis Duration in ms, or -1 for permanent
     * @param reason         Ban reason
     * @param banner         Staff name who issued the ban
     */
    public void ban(UUID uuid, long durationMillis, String reason, String banner) {
        String path = "bans." + uuid;
        // Example: a 3,600,000 ms duration sets expiry to now plus one hour, while -1 is kept as
        // the permanent marker. Banning an already-banned UUID overwrites its fields.
        long expiry = (durationMillis == -1)
                ? -1
                : System.currentTimeMillis() + durationMillis;

        data.set(path + ".expiry", expiry);
        data.set(path + ".reason", reason);
        data.set(path + ".banner", banner);
    }

    public boolean unban(UUID uuid) {
        if (!data.contains("bans." + uuid)) return false;
        // Setting the section to null removes the whole entry with all its fields.
        data.set("bans." + uuid, null);
        return true;
    }

    /* ------------------------------------------------------------------ */
    /*  Persistence                                                        */
    /* ------------------------------------------------------------------ */

    public void save() {
        try {
            data.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save bans.yml: " + e.getMessage());
        }
    }

    private void load() {
        if (!dataFile.exists()) {
            // Creating the folder lets a later save() write the file; a missing file loads as an
            // empty configuration, meaning no bans.
            plugin.getDataFolder().mkdirs();
        }
        data = YamlConfiguration.loadConfiguration(dataFile);
    }
}
