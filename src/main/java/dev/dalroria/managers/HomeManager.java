package dev.dalroria.managers;

import dev.dalroria.DalroRia;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;

/**
 * Homes live in homes.yml under homes.<uuid>.<name>.
 */
public class HomeManager extends LocationStore {

    public HomeManager(DalroRia plugin) {
        super(plugin, "homes.yml");
    }

    /**
     * False when the name is new and the player already has getMaxHomes() homes. An existing name
     * is replaced.
     */
    public boolean setHome(UUID uuid, String name, Location loc) {
        String path = "homes." + uuid + "." + name;
        if (!has(path) && getHomeNames(uuid).size() >= getMaxHomes()) return false;
        setLocation(path, loc);
        return true;
    }

    public int getMaxHomes() {
        return plugin.getConfig().getInt("homes.max-homes", 3);
    }

    public List<String> getHomeNames(UUID uuid) {
        return names("homes." + uuid);
    }

    public Location getHome(UUID uuid, String name) {
        return getLocation("homes." + uuid + "." + name);
    }

    public boolean deleteHome(UUID uuid, String name) {
        return remove("homes." + uuid + "." + name);
    }
}
