// Stand-in of the Bukkit API (not the real one): built beside the plugin, never shipped.
package org.bukkit.command;

public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
