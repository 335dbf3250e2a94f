/*
 * Sets a player's game mode from /gm <mode> [player] or the fixed shortcuts gmc, gms, gma and
 * gmsp, and tab-completes /gm. onCommand first turns the command name, or for /gm its first
 * argument via parseGamemode, into a GameMode, then picks the target: a non-player sender must
 * name one, while a player acts on themselves unless /gm carries a second argument. Player-facing
 * messages come from the plugin config with built-in fallbacks, and mode names shown to players
 * come from getGamemodeDisplayName.
 */
package dev.dalroria.commands;

import dev.dalroria.DalroRia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public class GmCommand implements CommandExecutor, TabCompleter {

    /**
     * Supplies the config for messages and display names and the server for player lookups.
     */
    private final DalroRia plugin;

    public GmCommand(DalroRia plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Stays null when the command name matches no case or /gm gets an unknown mode; both end
        // at the invalid-gamemode message below.
        GameMode targetMode = null;

        // /gmc, /gms, /gma, /gmsp, /gm <gamemode>
        switch (command.getName().toLowerCase()) {
            case "gmc":
                targetMode = GameMode.CREATIVE;
                break;
            case "gms":
                targetMode = GameMode.SURVIVAL;
                break;
            case "gma":
                targetMode = GameMode.ADVENTURE;
                break;
            case "gmsp":
                targetMode = GameMode.SPECTATOR;
                break;
            case "gm":
                // /gm with no arguments is a usage error rather than an invalid mode, so it
                // returns before parsing.
                if (args.length == 0) {
                    sender.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.gamemode-invalid-usage", "&cUsage: /gm <gamemode> [player]")));
                    return true;
                }
                targetMode = parseGamemode(args[0]);
                break;
        }

        if (targetMode == null) {
            sender.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.gamemode-invalid", "&cInvalid gamemode. Use: &60,1,2,3 or survival,creative,adventure,spectator")));
            return true;
        }

        // The console, a command block or any other sender that is not a player has no own
        // gamemode, so it must always name a player in args[1]. That holds for the shortcuts too,
        // e.g. "/gmc x Steve". The permission checks below are reached only by players.
        if (!(sender instanceof Player)) {
            if (args.length < 2) {
                sender.sendMessage("§cUsage: /gm <gamemode> <player>");
                return true;
            }
            // A null result means no online player matched the name and ends with the not-found
            // message.
            Player target = plugin.getServer().getPlayer(args[1]);
            if (target == null) {
                sender.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.player-not-found").replace("{player}", args[1])));
                return true;
            }
            target.setGameMode(targetMode);
            // Console feedback uses the fixed constant names from getGamemodeName, not the
            // configurable display names.
            sender.sendMessage("§aSet " + target.getName() + "'s gamemode to " + getGamemodeName(targetMode));
            return true;
        }

        Player player = (Player) sender;

        // Base permission for any gamemode change by a player, checked before the target is
        // resolved.
        if (!player.hasPermission("dalroria.gamemode")) {
            player.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.no-permission")));
            return true;
        }

        // Defaults to the sender; only the /gm branch below can replace it.
        Player target = player;
        boolean isSelf = true;

        // /gm <gamemode> [player]
        if (command.getName().equalsIgnoreCase("gm") && args.length >= 2) {
            // Changing another player needs dalroria.gamemode.others on top of dalroria.gamemode. Only
            // /gm can target others; for players, the shortcuts always apply to the sender.
            if (!player.hasPermission("dalroria.gamemode.others")) {
                player.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.no-permission")));
                return true;
            }
            target = plugin.getServer().getPlayer(args[1]);
            if (target == null) {
                player.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.player-not-found").replace("{player}", args[1])));
                return true;
            }
            isSelf = false;
        }

        target.setGameMode(targetMode);

        // Display names come from gamemode-names.* in the config, e.g. CREATIVE shows as Creative
        // when that key is missing.
        String gamemodeName = getGamemodeDisplayName(targetMode);
        
        if (isSelf) {
            String msg = plugin.getConfig().getString("messages.gamemode-changed-self", "&aYour gamemode has been changed to &6{gamemode}&a.");
            player.sendMessage(DalroRia.color(msg.replace("{gamemode}", gamemodeName)));
        } else {
            // When another player is targeted both get a message: the sender gets the
            // changed-other text with {player} filled in, the target gets the same changed-self
            // text they would see for their own change.
            String msgSender = plugin.getConfig().getString("messages.gamemode-changed-other", "&aChanged &6{player}&a's gamemode to &6{gamemode}&a.");
            player.sendMessage(DalroRia.color(msgSender.replace("{player}", target.getName()).replace("{gamemode}", gamemodeName)));
            
            String msgTarget = plugin.getConfig().getString("messages.gamemode-changed-self", "&aYour gamemode has been changed to &6{gamemode}&a.");
            target.sendMessage(DalroRia.color(msgTarget.replace("{gamemode}", gamemodeName)));
        }

        return true;
    }

    /**
     * Case-insensitive: accepts the number 0 to 3, the full name or a short form; e.g. "SP" lowers
     * to sp and maps to SPECTATOR, while "4" or "x" give null.
     */
    private GameMode parseGamemode(String arg) {
        String lower = arg.toLowerCase();
        return switch (lower) {
            case "0", "survival", "s" -> GameMode.SURVIVAL;
            case "1", "creative", "c" -> GameMode.CREATIVE;
            case "2", "adventure", "a" -> GameMode.ADVENTURE;
            case "3", "spectator", "sp" -> GameMode.SPECTATOR;
            default -> null;
        };
    }

    /**
     * The switch covers every GameMode constant, so it needs no default branch; each name falls
     * back to a built-in English word when its config key is absent.
     */
    private String getGamemodeDisplayName(GameMode gm) {
        return switch (gm) {
            case SURVIVAL -> plugin.getConfig().getString("gamemode-names.survival", "Survival");
            case CREATIVE -> plugin.getConfig().getString("gamemode-names.creative", "Creative");
            case ADVENTURE -> plugin.getConfig().getString("gamemode-names.adventure", "Adventure");
            case SPECTATOR -> plugin.getConfig().getString("gamemode-names.spectator", "Spectator");
        };
    }
    
    /**
     * Fixed upper-case names used only in the console reply, independent of the config.
     */
    private String getGamemodeName(GameMode gm) {
        return switch (gm) {
            case SURVIVAL -> "SURVIVAL";
            case CREATIVE -> "CREATIVE";
            case ADVENTURE -> "ADVENTURE";
            case SPECTATOR -> "SPECTATOR";
        };
    }

    /**
     * Completes only /gm; the shortcut commands get an empty list. The first argument offers the
     * numbers and full mode names, not the s, c, a and sp short forms, filtered by prefix through
     * copyPartialMatches; the second offers online player names only to senders holding the others
     * permission.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (command.getName().equalsIgnoreCase("gm")) {
            if (args.length == 1) {
                List<String> modes = Arrays.asList("0", "1", "2", "3", "survival", "creative", "adventure", "spectator");
                return StringUtil.copyPartialMatches(args[0], modes, new ArrayList<>());
            } else if (args.length == 2) {
                if (sender.hasPermission("dalroria.gamemode.others")) {
                    return StringUtil.copyPartialMatches(args[1], 
                        plugin.getServer().getOnlinePlayers().stream().map(Player::getName).toList(), new ArrayList<>());
                }
            }
        }
        return Collections.emptyList();
    }
}
