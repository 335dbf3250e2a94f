package dev.dalroria.commands;

import dev.dalroria.DalroRia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

/**
 * A command whose first argument names an online player, which tab completion suggests.
 */
public abstract class TargetCommand implements CommandExecutor, TabCompleter {

    protected final DalroRia plugin;

    protected TargetCommand(DalroRia plugin) {
        this.plugin = plugin;
    }

    /**
     * The player named by args[0]. Null, after telling the sender why, when no name is given or
     * nobody by that name is online.
     */
    protected Player findTarget(CommandSender sender, String[] args, String usage) {
        if (args.length < 1) {
            sender.sendMessage(DalroRia.color(usage));
            return null;
        }
        Player target = plugin.getServer().getPlayer(args[0]);
        if (target == null) {
            sender.sendMessage(DalroRia.color(plugin.getConfig().getString("messages.player-not-found").replace("{player}", args[0])));
        }
        return target;
    }

    /**
     * True, after telling the sender, for anyone but an operator.
     */
    protected boolean denied(CommandSender sender) {
        if (!sender.isOp()) send(sender, "messages.no-permission");
        return !sender.isOp();
    }

    /**
     * Sends a message from config.yml that has no in-code default, such as messages.no-permission.
     */
    protected void send(CommandSender sender, String path) {
        sender.sendMessage(DalroRia.color(plugin.getConfig().getString(path)));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            return StringUtil.copyPartialMatches(args[0], plugin.getServer().getOnlinePlayers().stream()
                    .map(Player::getName)
                    .toList(), new ArrayList<>());
        }
        return Collections.emptyList();
    }
}
