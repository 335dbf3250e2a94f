/*
 * Lets players save, list, delete and teleport to named homes kept by HomeManager, with a delayed
 * teleport that is cancelled if the player leaves their block. onCommand rejects non-players and
 * routes by command name to one handler each; set and delete save the manager right after a
 * successful change. handleHome stores each request's start location in pendingHomes and schedules
 * a task that checks against it when the delay ends.
 */
package dev.dalroria.commands;

import dev.dalroria.DalroRia;
import dev.dalroria.managers.HomeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Serves sethome, home, delhome and homes. It dispatches on the command's registered name, so an
 * alias or the namespaced form runs its command.
 */
public class HomeCommand implements CommandExecutor, TabCompleter {

    private final DalroRia plugin;
    private final HomeManager hm;
    /**
     * Maps a player's UUID to the start location of their latest pending /home. Each request
     * stores its own cloned Location and the delayed task compares by reference, so a newer
     * request makes older tasks return without teleporting or messaging. Entries are removed when
     * a task finishes, cancels or finds the player offline.
     */
    private final Map<UUID, Location> pendingHomes = new HashMap<>();

    public HomeCommand(DalroRia plugin) {
        this.plugin = plugin;
        this.hm = plugin.getHomeManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(DalroRia.color("&cOnly players can use this command."));
            return true;
        }

        switch (command.getName().toLowerCase()) {
            case "sethome":
                handleSetHome(player, args);
                break;
            case "home":
                handleHome(player, args);
                break;
            case "delhome":
                handleDelHome(player, args);
                break;
            case "homes":
                handleHomes(player);
                break;
        }
        return true;
    }

    private void handleSetHome(Player player, String[] args) {
        if (!player.hasPermission("dalroria.sethome")) {
            player.sendMessage(DalroRia.color(noPermMsg()));
            return;
        }
        if (args.length < 1) {
            player.sendMessage(DalroRia.color("&cUsage: /sethome <n>"));
            return;
        }
        String name = args[0];
        // A false result is read as the per-player home limit being reached; the file is saved
        // only after a successful set.
        boolean ok = hm.setHome(player.getUniqueId(), name, player.getLocation());
        if (!ok) {
            player.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.home-limit-reached", "&cYou have reached the maximum number of homes (&6{max}&c).").replace("{max}", String.valueOf(hm.getMaxHomes()))));
            return;
        }
        hm.save();
        player.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.home-set", "&aHome &6{name} &ahas been set!").replace("{name}", name)));
    }

    private void handleHome(Player player, String[] args) {
        if (!player.hasPermission("dalroria.home")) {
            player.sendMessage(DalroRia.color(noPermMsg()));
            return;
        }

        List<String> names = hm.getHomeNames(player.getUniqueId());
        if (names.isEmpty()) {
            player.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.home-none", "&cYou have no homes set. Use /sethome <n>.")));
            return;
        }

        // With no argument the first name in HomeManager's list is used, e.g. homes [base, farm]
        // send a bare /home to base.
        String name = (args.length >= 1) ? args[0] : names.get(0);
        Location dest = hm.getHome(player.getUniqueId(), name);
        if (dest == null) {
            player.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.home-not-found", "&cHome &6{name} &cdoes not exist.").replace("{name}", name)));
            return;
        }

        pendingHomes.remove(player.getUniqueId());
        // Delay in seconds, default 3; runTaskLater takes ticks at 20 per second, so 3 seconds
        // becomes 60 ticks.
        int delaySeconds = plugin.getConfig().getInt("homes.teleport-delay", 3);

        player.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.home-countdown", "&aTeleporting to home &6{name} &ain &b{seconds} &aseconds. Do not move!").replace("{name}", name).replace("{seconds}", String.valueOf(delaySeconds))));

        // Cloned so the player's later movement cannot alter the reference point, and so this
        // request owns a distinct object for the identity check in the task.
        Location startLoc = player.getLocation().clone();
        pendingHomes.put(player.getUniqueId(), startLoc);

        new BukkitRunnable() {
            @Override
            public void run() {
                if (!player.isOnline()) {
                    pendingHomes.remove(player.getUniqueId());
                    return;
                }
                // Only the most recent request for this player may complete
                if (pendingHomes.get(player.getUniqueId()) != startLoc) return;

                // Compares world and block coordinates only, so turning the head or shifting
                // inside the same block does not cancel.
                if (!sameBlock(player.getLocation(), startLoc)) {
                    pendingHomes.remove(player.getUniqueId());
                    player.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.home-moved", "&cTeleportation cancelled — you moved!")));
                    return;
                }

                pendingHomes.remove(player.getUniqueId());
                player.teleport(dest);
                player.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.home-teleported", "&aTeleported to home &6{name}&a.").replace("{name}", name)));
            }
        }.runTaskLater(plugin, 20L * delaySeconds);
    }

    private void handleDelHome(Player player, String[] args) {
        if (!player.hasPermission("dalroria.delhome")) {
            player.sendMessage(DalroRia.color(noPermMsg()));
            return;
        }
        if (args.length < 1) {
            player.sendMessage(DalroRia.color("&cUsage: /delhome <n>"));
            return;
        }
        String name = args[0];
        // False means this player has no home by that name, reported with the same not-found
        // message as /home.
        boolean ok = hm.deleteHome(player.getUniqueId(), name);
        if (!ok) {
            player.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.home-not-found", "&cHome &6{name} &cdoes not exist.").replace("{name}", name)));
            return;
        }
        hm.save();
        player.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.home-deleted", "&aHome &6{name} &ahas been deleted.").replace("{name}", name)));
    }

    private void handleHomes(Player player) {
        List<String> names = hm.getHomeNames(player.getUniqueId());
        if (names.isEmpty()) {
            player.sendMessage(DalroRia.color("&cYou have no homes set."));
            return;
        }
        // The count is shown against hm.getMaxHomes(), e.g. 2 homes with a limit of 5 reads (2/5),
        // followed by the names in green separated by grey commas.
        player.sendMessage(DalroRia.color("&bYour Homes &7(" + names.size() + "/" + hm.getMaxHomes() + ")&7: &a" + String.join("&7, &a", names)));
    }

    /**
     * Both locations must be in the same world; getBlockX and its siblings floor the coordinates,
     * so x 10.2 and 10.9 count as the same block.
     */
    private boolean sameBlock(Location a, Location b) {
        return a.getWorld().equals(b.getWorld())
                && a.getBlockX() == b.getBlockX()
                && a.getBlockY() == b.getBlockY()
                && a.getBlockZ() == b.getBlockZ();
    }

    private String noPermMsg() {
        return plugin.getConfig().getString("messages.no-permission", "&cYou do not have permission to use this command.");
    }

    /**
     * Suggests the player's own home names for the first argument of any of the four commands,
     * matched case-insensitively by prefix; suggestions keep their stored case.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        if (!(sender instanceof Player player)) return completions;
        if (args.length == 1) {
            String partial = args[0].toLowerCase();
            for (String name : hm.getHomeNames(player.getUniqueId())) {
                if (name.toLowerCase().startsWith(partial)) completions.add(name);
            }
        }
        return completions;
    }
}
