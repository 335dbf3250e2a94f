// Stand-in for the Bukkit API.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

/**
 * Declares only part of Bukkit's Plugin interface; getConfig, onEnable and onDisable are not
 * declared here.
 */
public interface Plugin {
    String getName();
    boolean isEnabled();
    PluginDescriptionFile getDescription();
    Server getServer();
    Logger getLogger();
    File getDataFolder();
}
