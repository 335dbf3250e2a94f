/*
 * Toggles flight for the sender or a named online player and stores each player's state under
 * fly-states.<uuid> in the main config, saving the file on every toggle. The constructor loads the
 * entries set to true into flyingPlayers. This same object, registered as a listener, turns flight
 * back on when such a player joins. The direction of a toggle comes from that set, not from the
 * player's current allow-flight flag.
 */
package dev.dalroria.commands;

import dev.dalroria.DalroRia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.util.StringUtil;

public class FlyCommand implements CommandExecutor, TabCompleter, Listener {

    private final DalroRia plugin;
    /**
     * UUIDs whose flight is on; loaded from config at construction and kept in step with config by
     * enableFly and disableFly.
     */
    private final Set<UUID> flyingPlayers = new HashSet<>();

    public FlyCommand(DalroRia plugin) {
        this.plugin = plugin;
        loadFlyStates();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.players-only")));
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("dalroria.fly")) {
            player.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.no-permission")));
            return true;
        }

        Player target = player;
        boolean isSelf = true;

        // Check if targeting another player
        if (args.length > 0) {
            // Naming a target needs dalroria.fly.others on top of dalroria.fly, even when the name is
            // the sender's own.
            if (!player.hasPermission("dalroria.fly.others")) {
                player.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.no-permission")));
                return true;
            }

            // Bukkit's getPlayer(String) can match on a name prefix, so a shortened name may
            // resolve to a player.
            target = plugin.getServer().getPlayer(args[0]);
            if (target == null) {
                player.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.player-not-found").replace("{player}", args[0])));
                return true;
            }
            // Set to false even when the named target is the sender, who then receives both the
            // confirmation and the target's message.
            isSelf = false;
        }

        boolean isFlying = flyingPlayers.contains(target.getUniqueId());

        if (isFlying) {
            disableFly(target);
            String msg = plugin.getConfig().getString("fly.disabled", "&cYou can no longer fly.");
            if (isSelf) {
                target.sendMessage(DalroRia.color(msg));
            } else {
                player.sendMessage(DalroRia.color(plugin.getConfig().getString("fly.toggled-other", "&aToggled fly for &6{player}&a.").replace("{player}", target.getName())));
                target.sendMessage(DalroRia.color(msg));
            }
        } else {
            enableFly(target);
            String msg = plugin.getConfig().getString("fly.enabled", "&aYou can now fly!");
            if (isSelf) {
                target.sendMessage(DalroRia.color(msg));
            } else {
                player.sendMessage(DalroRia.color(plugin.getConfig().getString("fly.toggled-other", "&aToggled fly for &6{player}&a.").replace("{player}", target.getName())));
                target.sendMessage(DalroRia.color(msg));
            }
        }

        return true;
    }

    private void enableFly(Player player) {
        player.setAllowFlight(true);
        player.setFlying(true);
        flyingPlayers.add(player.getUniqueId());
        // Writes false on disable instead of removing the key, then saves the whole config to disk
        // on every toggle.
        plugin.getConfig().set("fly-states." + player.getUniqueId(), true);
        plugin.saveConfig();
    }

    private void disableFly(Player player) {
        player.setAllowFlight(false);
        player.setFlying(false);
        flyingPlayers.remove(player.getUniqueId());
        plugin.getConfig().set("fly-states." + player.getUniqueId(), false);
        plugin.saveConfig();
    }

    private void loadFlyStates() {
        String path = "fly-states.";
        // When the section is absent, the loop runs over an empty set. Keys that are not valid
        // UUIDs are skipped through the caught exception, and entries stored as false are not
        // added.
        for (String uuidStr : plugin.getConfig().getConfigurationSection(path) != null ? plugin.getConfig().getConfigurationSection(path).getKeys(false) : new HashSet<String>()) {
            try {
                UUID uuid = UUID.fromString(uuidStr);
                if (plugin.getConfig().getBoolean(path + uuidStr, false)) {
                    flyingPlayers.add(uuid);
                }
            } catch (IllegalArgumentException ignored) {}
        }
    }

    /**
     * Only turns flight on; a player who is not in the set keeps whatever flight state they joined
     * with.
     */
    public void applyFlyState(Player player) {
        if (flyingPlayers.contains(player.getUniqueId())) {
            player.setAllowFlight(true);
            player.setFlying(true);
        }
    }

    @EventHandler
    public void applyFlyState(PlayerJoinEvent event) {
        applyFlyState(event.getPlayer());
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Names are suggested only for the first argument and only to senders with
        // dalroria.fly.others; copyPartialMatches keeps names that start with the typed text,
        // ignoring case.
        if (args.length == 1 && sender.hasPermission("dalroria.fly.others")) {
            return StringUtil.copyPartialMatches(args[0], plugin.getServer().getOnlinePlayers().stream()
                    .map(Player::getName)
                    .toList(), new ArrayList<>());
        }
        return Collections.emptyList();
    }
}
