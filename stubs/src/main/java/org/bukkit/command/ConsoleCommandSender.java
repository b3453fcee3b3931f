// Stand-in of the Bukkit API (not the real one): built beside the plugin, never shipped.
package org.bukkit.command;

import org.bukkit.Bukkit;

/** The server's console: it holds every permission and prints what it is sent. */
public class ConsoleCommandSender implements CommandSender {
	public String getName() {
		return "CONSOLE";
	}

	public boolean isOp() {
		return true;
	}

	public boolean hasPermission(String name) {
		return true;
	}

	public void sendMessage(String message) {
		Bukkit.getServer().print(message);
	}
}
