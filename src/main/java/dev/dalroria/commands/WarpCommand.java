/*
 * Runs four warp commands against a shared WarpManager: op-only /setwarp and /delwarp change a
 * warp and save at once, /warps lists names, and /warp starts a delayed, cancellable teleport. A
 * /warp request is held in pendingWarps as the player's start location. A scheduled task later
 * checks that the same object is still there, that the player stayed in the same block, and that
 * the warp still exists before teleporting. Tab completion offers stored warp names for the first
 * argument.
 */
package dev.dalroria.commands;

import dev.dalroria.DalroRia;
import dev.dalroria.managers.WarpManager;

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
 * Handles /setwarp, /warp, /warps and /delwarp in one executor. Dispatch is by the command's
 * registered name, so an alias or the namespaced form runs its command.
 */
public class WarpCommand implements CommandExecutor, TabCompleter {

    private final DalroRia plugin;
    private final WarpManager wm;
    /**
     * Holds one pending warp per player UUID, mapped to the Location object captured when the
     * countdown began. The scheduled task compares by identity, so putting a new object for the
     * same player makes any older task exit on its turn.
     */
    private final Map<UUID, Location> pendingWarps = new HashMap<>();

    public WarpCommand(DalroRia plugin) {
        this.plugin = plugin;
        this.wm     = plugin.getWarpManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command,
                             String label, String[] args) {
        // A name matching none of the cases falls through with no effect.
        switch (command.getName().toLowerCase()) {
            case "setwarp" -> handleSetWarp(sender, args);
            case "warp"    -> handleWarp(sender, args);
            case "warps"   -> handleWarps(sender);
            case "delwarp" -> handleDelWarp(sender, args);
        }
        // Returning true on every path means Bukkit never shows the command's usage text; each
        // handler sends its own errors.
        return true;
    }

    /* ------------------------------------------------------------------ */
    /*  /setwarp <n>                                                       */
    /* ------------------------------------------------------------------ */
    private void handleSetWarp(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(DalroRia.color("&cOnly players can use this command."));
            return;
        }
        // Setting and deleting warps requires operator status, not a permission node.
        if (!player.isOp()) {
            player.sendMessage(DalroRia.color(noPermMsg()));
            return;
        }
        if (args.length < 1) {
            player.sendMessage(DalroRia.color("&cUsage: /setwarp <n>"));
            return;
        }

        // Only the first argument is used as the name, taken as typed, and further arguments are
        // ignored. Saving here writes the change to disk before the confirmation is sent.
        wm.setWarp(args[0], player.getLocation());
        wm.save();
        player.sendMessage(DalroRia.color(
            plugin.getConfig().getString("messages.warp-set",
                    "&aWarp &6{name} &ahas been created!")
                  .replace("{name}", args[0])));
    }

    /* ------------------------------------------------------------------ */
    /*  /warp <n> | /warp                                                  */
    /* ------------------------------------------------------------------ */
    private void handleWarp(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(DalroRia.color("&cOnly players can use this command."));
            return;
        }
        if (!player.hasPermission("dalroria.warp")) {
            player.sendMessage(DalroRia.color(noPermMsg()));
            return;
        }
        // With no name, /warp behaves like /warps and lists names.
        if (args.length < 1) {
            handleWarps(sender);
            return;
        }

        String name = args[0];
        if (!wm.warpExists(name)) {
            player.sendMessage(DalroRia.color(
                plugin.getConfig().getString("messages.warp-not-found",
                        "&cWarp &6{name} &cdoes not exist.")
                      .replace("{name}", name)));
            return;
        }

        /* Cancel any existing pending warp */
        pendingWarps.remove(player.getUniqueId());

        // The delay is in seconds and becomes 20 ticks each when scheduled: the default 3 gives 60
        // ticks, and 0 runs on the next tick.
        int delaySeconds = plugin.getConfig().getInt("warps.teleport-delay", 3);

        /* Countdown message */
        player.sendMessage(DalroRia.color(
            plugin.getConfig()
                  .getString("messages.warp-countdown",
                          "&aTeleporting to &6{name} &ain &b{seconds} &aseconds. Don't move!")
                  .replace("{name}", name)
                  .replace("{seconds}", String.valueOf(delaySeconds))));

        // Cloned so later movement of the player does not change the stored snapshot; this exact
        // object is the token the task checks.
        Location startLoc = player.getLocation().clone();
        pendingWarps.put(player.getUniqueId(), startLoc);

        new BukkitRunnable() {
            @Override
            public void run() {
                // A player who logged out during the countdown has the entry dropped and gets no
                // teleport.
                if (!player.isOnline()) {
                    pendingWarps.remove(player.getUniqueId());
                    return;
                }
                Location currentLoc = pendingWarps.get(player.getUniqueId());
                // If the player started another /warp, the map now holds a different Location
                // object, so this older task leaves without touching the entry; the newer task
                // owns it.
                if (currentLoc != startLoc) return; /* Cancelled or replaced by a newer warp */

                /* Check if player moved */
                if (!sameBlock(player.getLocation(), startLoc)) {
                    // The player left the starting block (world or block coordinates differ);
                    // looking around or shifting within the block does not cancel.
                    player.sendMessage(DalroRia.color(
                            plugin.getConfig().getString("messages.warp-moved",
                                    "&cTeleportation cancelled — you moved!")));
                    pendingWarps.remove(player.getUniqueId());
                    return;
                }

                // The warp is looked up again at the end, since it may have been deleted during
                // the countdown.
                Location dest = wm.getWarp(name);
                if (dest == null) {
                    player.sendMessage(DalroRia.color("&cWarp no longer exists."));
                    pendingWarps.remove(player.getUniqueId());
                    return;
                }

                player.teleport(dest);
                pendingWarps.remove(player.getUniqueId());
                player.sendMessage(DalroRia.color(
                    plugin.getConfig()
                          .getString("messages.warp-teleported",
                                  "&aTeleported to warp &6{name}&a.")
                          .replace("{name}", name)));
            }
        }.runTaskLater(plugin, 20L * delaySeconds);
    }

    /* ------------------------------------------------------------------ */
    /*  /warps                                                             */
    /* ------------------------------------------------------------------ */
    private void handleWarps(CommandSender sender) {
        // There is no player or permission check here, so the console can list warps too.
        List<String> names = wm.getWarpNames();
        if (names.isEmpty()) {
            sender.sendMessage(DalroRia.color("&cNo warps have been created yet."));
            return;
        }
        sender.sendMessage(DalroRia.color(
                "&bAvailable Warps &7(" + names.size() + ")&7: &a"
                + String.join("&7, &a", names)));
    }

    /* ------------------------------------------------------------------ */
    /*  /delwarp <n>                                                       */
    /* ------------------------------------------------------------------ */
    private void handleDelWarp(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(DalroRia.color("&cOnly players can use this command."));
            return;
        }
        if (!player.isOp()) {
            player.sendMessage(DalroRia.color(noPermMsg()));
            return;
        }
        if (args.length < 1) {
            player.sendMessage(DalroRia.color("&cUsage: /delwarp <n>"));
            return;
        }

        // Save runs only when something was actually deleted.
        boolean deleted = wm.deleteWarp(args[0]);
        if (!deleted) {
            player.sendMessage(DalroRia.color(
                plugin.getConfig().getString("messages.warp-not-found",
                        "&cWarp &6{name} &cdoes not exist.")
                      .replace("{name}", args[0])));
            return;
        }
        wm.save();
        player.sendMessage(DalroRia.color(
            plugin.getConfig()
                  .getString("messages.warp-deleted",
                          "&aWarp &6{name} &ahas been deleted.")
                  .replace("{name}", args[0])));
    }

    /**
     * Compares the world and integer block coordinates: x positions 10.2 and 10.9 both give block
     * 10 and match, while 10.9 and 11.1 do not.
     */
    private boolean sameBlock(Location a, Location b) {
        return a.getWorld().equals(b.getWorld())
                && a.getBlockX() == b.getBlockX()
                && a.getBlockY() == b.getBlockY()
                && a.getBlockZ() == b.getBlockZ();
    }

    private String noPermMsg() {
        return plugin.getConfig().getString("messages.no-permission",
                "&cYou do not have permission to use this command.");
    }

    /* ------------------------------------------------------------------ */
    /*  Tab-complete warp names                                            */
    /* ------------------------------------------------------------------ */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command,
                                      String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        // Only the first argument is completed; other positions get an empty list.
        if (args.length == 1) {
            // Matching is a case-insensitive prefix test, but names are offered in their stored
            // case: typing "SP" offers "spawn".
            String partial = args[0].toLowerCase();
            for (String name : wm.getWarpNames())
                if (name.toLowerCase().startsWith(partial))
                    completions.add(name);
        }
        return completions;
    }
}
