/*
 * Shows an operator, in game or at the console, the address an online player connected from,
 * filling {player} and {ip} in messages.ip-lookup. The permission check runs before findTarget, so
 * a non-operator never learns whether a name is online.
 */
package dev.dalroria.commands;

import dev.dalroria.DalroRia;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class IpCommand extends TargetCommand {

    public IpCommand(DalroRia plugin) {
        super(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (denied(sender)) return true;
        Player target = findTarget(sender, args, "&cUsage: /ip <player>");
        if (target == null) return true;

        sender.sendMessage(DalroRia.color(plugin.getConfig()
                .getString("messages.ip-lookup", "&6{player}&a's IP: &6{ip}")
                .replace("{player}", target.getName())
                .replace("{ip}", target.getAddress().getAddress().getHostAddress())));
        return true;
    }
}
