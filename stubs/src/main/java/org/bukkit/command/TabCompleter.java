// Stand-in for the Bukkit API.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    /** Null makes the server complete the names of online players. */
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
