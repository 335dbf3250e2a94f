/*
 * One executor for four commands, told apart by the registered command name rather than the typed
 * label, so an alias still reaches the right branch. Only players may use them; accepting and
 * denying take no argument, while /tpa and /tphere look up the named player and hand the request
 * to TpaManager.
 */
package dev.dalroria.commands;

import dev.dalroria.DalroRia;
import dev.dalroria.managers.TpaManager;
import dev.dalroria.managers.TpaManager.RequestType;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Serves /tpa, /tphere, /tpaccept and /tpdeny; TpaManager holds the requests and their rules.
 */
public class TpaCommand extends TargetCommand {

    public TpaCommand(DalroRia plugin) {
        super(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            send(sender, "messages.players-only");
            return true;
        }
        TpaManager tm = plugin.getTpaManager();
        // The label, which may be an alias, is used only in the usage text below.
        String name = command.getName().toLowerCase();
        switch (name) {
            case "tpaccept" -> tm.acceptRequest(player);
            case "tpdeny"   -> tm.denyRequest(player);
            default -> {
                Player target = findTarget(player, args, "&cUsage: /" + label + " <player>");
                if (target != null) {
                    // Every name other than tpaccept, tpdeny and tpa is sent as a TPHERE request.
                    tm.sendRequest(player, target, name.equals("tpa") ? RequestType.TPA : RequestType.TPHERE);
                }
            }
        }
        return true;
    }
}
