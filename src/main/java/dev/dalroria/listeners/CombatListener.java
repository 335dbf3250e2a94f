/*
 * Marks both players in TpaManager's combat tracking whenever one player damages another directly.
 */
package dev.dalroria.listeners;

import dev.dalroria.DalroRia;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * Tags both players in combat when one hits the other, for teleportation.block-in-combat.
 */
public class CombatListener implements Listener {

    private final DalroRia plugin;

    public CombatListener(DalroRia plugin) {
        this.plugin = plugin;
    }

    /**
     * MONITOR runs after the other priorities, and ignoreCancelled skips hits that were cancelled,
     * so a blocked hit tags nobody.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent event) {
        // The damager must itself be a Player, so damage through a projectile or any other entity
        // tags nobody.
        if (event.getDamager() instanceof Player attacker && event.getEntity() instanceof Player victim) {
            plugin.getTpaManager().setInCombat(attacker);
            plugin.getTpaManager().setInCombat(victim);
        }
    }
}
