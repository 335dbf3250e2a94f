// Stand-in for the Bukkit API: a player who is online.
package org.bukkit.entity;

import java.net.InetSocketAddress;

import org.bukkit.GameMode;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

/**
 * Extends Entity directly, unlike Bukkit, where Player extends HumanEntity, Conversable,
 * OfflinePlayer and PluginMessageRecipient.
 */
public interface Player extends Entity, CommandSender, OfflinePlayer {
    void kickPlayer(String message);
    InetSocketAddress getAddress();
    GameMode getGameMode();
    void setGameMode(GameMode mode);
    boolean getAllowFlight();
    void setAllowFlight(boolean flight);
    boolean isFlying();
    void setFlying(boolean value);
    PlayerInventory getInventory();
    InventoryView openInventory(Inventory inventory);
}
