/*
 * Holds teleport requests between online players, keyed by target, with a per-sender cooldown and
 * a combat timer that can block acceptance. sendRequest stores a request and notifies both sides,
 * and acceptRequest or denyRequest consume it. Two repeating tasks started in the constructor
 * prune expired requests and ended combat entries.
 */
package dev.dalroria.managers;

import dev.dalroria.DalroRia;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class TpaManager {

    private final DalroRia plugin;
    /**
     * Keyed by target, so a target has at most one pending request, and a newer one to the same
     * target replaces the older.
     */
    private final Map<UUID, TeleportRequest> requests = new HashMap<>(); // Target UUID -> Request
    /**
     * Values are the time (epoch ms) when the sender may send again.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();
    /**
     * Values are the time (epoch ms) when combat status ends; entries are added by setInCombat.
     */
    private final Map<UUID, Long> combatPlayers = new HashMap<>();

    public enum RequestType {
        TPA, TPHERE
    }

    /**
     * Immutable record of one request, with its expiry fixed at construction from the timeout.
     */
    public static class TeleportRequest {
        private final UUID sender;
        private final UUID target;
        private final RequestType type;
        private final long expiryTime;

        public TeleportRequest(UUID sender, UUID target, RequestType type, long timeoutSeconds) {
            this.sender = sender;
            this.target = target;
            this.type = type;
            // Example: a 60-second timeout gives an expiry of now plus 60,000 ms.
            this.expiryTime = System.currentTimeMillis() + (timeoutSeconds * 1000);
        }

        public UUID getSender() { return sender; }
        public UUID getTarget() { return target; }
        public RequestType getType() { return type; }
        public boolean isExpired() { return System.currentTimeMillis() > expiryTime; }
        public long getTimeLeft() { return (expiryTime - System.currentTimeMillis()) / 1000; }
    }

    public TpaManager(DalroRia plugin) {
        this.plugin = plugin;
        startRequestCleaner();
        startCombatCleaner();
    }

    public void sendRequest(Player sender, Player target, RequestType type) {
        // Cooldown check
        if (cooldowns.containsKey(sender.getUniqueId())) {
            // Integer division rounds down: 4,300 ms left shows 4, and 800 ms left gives 0, which
            // lets the request through.
            long remaining = (cooldowns.get(sender.getUniqueId()) - System.currentTimeMillis()) / 1000;
            if (remaining > 0) {
                sender.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.tpa-cooldown", "&cPlease wait &b{seconds} &cseconds before sending another request.")
                        .replace("{seconds}", String.valueOf(remaining))));
                return;
            }
        }

        // The cooldown check comes first, and returning here sets no cooldown, so a self-request
        // costs nothing.
        if (sender.equals(target)) {
            sender.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.tpa-request-self", "&cYou cannot teleport to yourself!")));
            return;
        }

        // Remove existing requests from this sender to anyone
        requests.values().removeIf(req -> req.getSender().equals(sender.getUniqueId()));

        int timeout = plugin.getConfig().getInt("teleportation.request-timeout", 60);
        TeleportRequest request = new TeleportRequest(sender.getUniqueId(), target.getUniqueId(), type, timeout);
        requests.put(target.getUniqueId(), request);

        int cooldownSec = plugin.getConfig().getInt("teleportation.request-cooldown", 5);
        // Example: the default 5 seconds sets the cooldown end to now plus 5,000 ms.
        cooldowns.put(sender.getUniqueId(), System.currentTimeMillis() + (cooldownSec * 1000));

        if (type == RequestType.TPA) {
            sender.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.tpa-request-sent", "&aTeleport request sent to &6{player}&a. They have &b{seconds} &aseconds to accept.")
                    .replace("{player}", target.getName())
                    .replace("{seconds}", String.valueOf(timeout))));
            target.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.tpa-request-received", "&6{sender} &awants to teleport to you. Type &6/tpaccept &ato accept or &6/tpdeny &ato deny.")
                    .replace("{sender}", sender.getName())));
        } else {
            sender.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.tphere-request-sent", "&aRequest sent to bring &6{player} &ato you.")
                    .replace("{player}", target.getName())));
            target.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.tphere-request-received", "&6{sender} &ais trying to bring you to them. Type &6/tpaccept &ato accept or &6/tpdeny &ato deny.")
                    .replace("{sender}", sender.getName())));
        }
    }

    public void acceptRequest(Player target) {
        // The request is removed before any check, so an expired one, one whose sender went
        // offline, or one blocked by combat is used up and must be sent again.
        TeleportRequest request = requests.remove(target.getUniqueId());
        if (request == null) {
            target.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.tpa-no-request", "&cYou have no pending teleport requests.")));
            return;
        }

        if (request.isExpired()) {
            target.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.tpa-expired", "&cTeleport request has expired.")));
            return;
        }

        Player sender = plugin.getServer().getPlayer(request.getSender());
        if (sender == null) {
            target.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.player-not-found").replace("{player}", "Sender")));
            return;
        }

        boolean blockInCombat = plugin.getConfig().getBoolean("teleportation.block-in-combat", true);
        // Either player being in combat blocks the teleport when the setting is on, which is the
        // default.
        if (blockInCombat && (isInCombat(sender) || isInCombat(target))) {
            target.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.tpa-in-combat", "&cYou cannot teleport while in combat!")));
            return;
        }

        target.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.tpa-accepted", "&aTeleport request accepted! Teleporting...")));
        sender.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.tpa-accepted", "&aTeleport request accepted! Teleporting...")));

        // TPA moves the sender to the target; TPHERE moves the target to the sender.
        if (request.getType() == RequestType.TPA) {
            sender.teleport(target);
        } else {
            target.teleport(sender);
        }
    }

    public void denyRequest(Player target) {
        // Removal consumes the request, and the sender is told only if still online.
        TeleportRequest request = requests.remove(target.getUniqueId());
        if (request == null) {
            target.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.tpa-no-request", "&cYou have no pending teleport requests.")));
            return;
        }

        target.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.tpa-denied", "&cTeleport request denied.")));
        Player sender = plugin.getServer().getPlayer(request.getSender());
        if (sender != null) {
            sender.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.tpa-denied", "&cTeleport request denied.")));
        }
    }

    public void setInCombat(Player player) {
        int combatTimer = plugin.getConfig().getInt("teleportation.combat-timer", 10);
        combatPlayers.put(player.getUniqueId(), System.currentTimeMillis() + (combatTimer * 1000));
    }

    public boolean isInCombat(Player player) {
        Long expiry = combatPlayers.get(player.getUniqueId());
        // The time check alone decides combat status, so a stale entry the cleaner has not yet
        // removed already reads as out of combat.
        return expiry != null && System.currentTimeMillis() < expiry;
    }

    private void startRequestCleaner() {
        new BukkitRunnable() {
            @Override
            public void run() {
                // Runs every 600 ticks (30 seconds) and only frees memory, since acceptRequest
                // checks expiry itself.
                requests.values().removeIf(TeleportRequest::isExpired);
            }
        }.runTaskTimer(plugin, 20L * 30, 20L * 30); // Every 30 seconds
    }

    private void startCombatCleaner() {
        new BukkitRunnable() {
            @Override
            public void run() {
                // Runs every 20 ticks (one second) to drop ended combat entries.
                combatPlayers.entrySet().removeIf(entry -> System.currentTimeMillis() > entry.getValue());
            }
        }.runTaskTimer(plugin, 20L, 20L); // Every second
    }
}
