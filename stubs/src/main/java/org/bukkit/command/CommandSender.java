// Stand-in of the Bukkit API (not the real one): built beside the plugin, never shipped.
package org.bukkit.command;

import java.util.Objects;

public interface CommandSender {
	String getName();

	boolean isOp();

	boolean hasPermission(String name);

	void sendMessage(String message);

	/** Sends the lines in turn; a null line throws NullPointerException. */
	default void sendMessage(String[] messages) {
		for (String message : messages) {
			sendMessage(Objects.requireNonNull(message));
		}
	}
}
