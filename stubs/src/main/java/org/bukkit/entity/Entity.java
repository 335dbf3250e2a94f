// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

/**
 * Extends only CommandSender, unlike Bukkit's Entity, which also extends Metadatable, Nameable and
 * PersistentDataHolder.
 */
public interface Entity extends CommandSender {
    UUID getUniqueId();
    Location getLocation();
    boolean teleport(Location location);
    boolean teleport(Entity destination);
}
