// Stand-in for the Bukkit API: a few item types.
package org.bukkit;

public enum Material {
    STONE, COBBLESTONE, DIRT, GRASS_BLOCK, OAK_LOG, OAK_PLANKS, TORCH,
    COAL, IRON_INGOT, GOLD_INGOT, DIAMOND, DIAMOND_SWORD, BREAD, APPLE
}
