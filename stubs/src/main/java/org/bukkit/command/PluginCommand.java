// Stand-in of the Bukkit API (not the real one): built beside the plugin, never shipped.
package org.bukkit.command;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

/** A command of plugin.yml. Without an executor of its own, the plugin runs it. */
public class PluginCommand extends Command {
	private final Plugin owner;
	private CommandExecutor executor;

	public PluginCommand(String name, String usage, Plugin owner) {
		super(name, usage);
		this.owner = owner;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public CommandExecutor getExecutor() {
		return executor != null ? executor : (CommandExecutor) owner;
	}

	/** Runs the command; when the executor answers false, the sender is sent the usage line. */
	public boolean execute(CommandSender sender, String label, String[] args) {
		try {
			if (!getExecutor().onCommand(sender, this, label, args)) {
				sender.sendMessage(getUsage().replace("<command>", label));
			}
		} catch (RuntimeException e) {
			sender.sendMessage("An internal error occurred while running this command.");
			Logger.getLogger(owner.getDescription().getName()).log(Level.SEVERE, "Error in /" + label, e);
		}
		return true;
	}
}
