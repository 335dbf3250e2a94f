/*
 * Server-wide named locations kept in warps.yml under warps.<name>, with no per-player part and no
 * limit. Each method adds the warps. prefix and passes to LocationStore, whose changes reach the
 * file only when save() is called.
 */
package dev.dalroria.managers;

import dev.dalroria.DalroRia;

import java.util.List;

import org.bukkit.Location;

/**
 * Warps live in warps.yml under warps.<name>.
 */
public class WarpManager extends LocationStore {

    public WarpManager(DalroRia plugin) {
        super(plugin, "warps.yml");
    }

    public void setWarp(String name, Location loc) {
        setLocation("warps." + name, loc);
    }

    public Location getWarp(String name) {
        return getLocation("warps." + name);
    }

    public boolean warpExists(String name) {
        return has("warps." + name);
    }

    public List<String> getWarpNames() {
        // The keys of the warps section, or an empty list when none exist.
        return names("warps");
    }

    public boolean deleteWarp(String name) {
        return remove("warps." + name);
    }
}
