package dev.dalroria.managers;

import dev.dalroria.DalroRia;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A YAML file in the data folder that holds named locations, each kept as its world's name, x, y,
 * z, yaw and pitch. It is loaded on creation; changes stay in memory until save() is called.
 */
public abstract class LocationStore {

    protected final DalroRia plugin;
    private final File              dataFile;
    private final YamlConfiguration data;

    protected LocationStore(DalroRia plugin, String fileName) {
        this.plugin   = plugin;
        this.dataFile = new File(plugin.getDataFolder(), fileName);
        plugin.getDataFolder().mkdirs();
        this.data     = YamlConfiguration.loadConfiguration(dataFile);
    }

    protected boolean has(String path) {
        return data.contains(path);
    }

    protected void setLocation(String path, Location loc) {
        data.set(path + ".world", loc.getWorld().getName());
        data.set(path + ".x", loc.getX());
        data.set(path + ".y", loc.getY());
        data.set(path + ".z", loc.getZ());
        data.set(path + ".yaw", (double) loc.getYaw());
        data.set(path + ".pitch", (double) loc.getPitch());
    }

    /**
     * Null when nothing is stored at the path. The world is looked up by name when read.
     */
    protected Location getLocation(String path) {
        if (!has(path)) return null;
        return new Location(Bukkit.getWorld(data.getString(path + ".world")),
                data.getDouble(path + ".x"), data.getDouble(path + ".y"), data.getDouble(path + ".z"),
                (float) data.getDouble(path + ".yaw"), (float) data.getDouble(path + ".pitch"));
    }

    /**
     * The names under a path in the order they were set, or an empty list.
     */
    protected List<String> names(String path) {
        ConfigurationSection section = data.getConfigurationSection(path);
        return section == null ? new ArrayList<>() : new ArrayList<>(section.getKeys(false));
    }

    protected boolean remove(String path) {
        if (!has(path)) return false;
        data.set(path, null);
        return true;
    }

    public void save() {
        try {
            data.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save " + dataFile.getName() + ": " + e.getMessage());
        }
    }
}
