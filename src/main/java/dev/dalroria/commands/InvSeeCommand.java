/*
 * Opens an online player's inventory for an operator who runs the command in game. The console
 * gets the players-only message, a non-operator the no-permission message through denied, and a
 * missing or unknown name is reported by findTarget.
 */
package dev.dalroria.commands;

import dev.dalroria.DalroRia;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class InvSeeCommand extends TargetCommand {

    public InvSeeCommand(DalroRia plugin) {
        super(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            send(sender, "messages.players-only");
            return true;
        }
        if (denied(player)) return true;
        Player target = findTarget(player, args, "&cUsage: /invsee <player>");
        if (target != null) player.openInventory(target.getInventory());
        return true;
    }
}
