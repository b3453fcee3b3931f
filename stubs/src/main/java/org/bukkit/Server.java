// Stand-in of the Bukkit API (not the real one): built beside the plugin, never shipped.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The game server's part, and no more: online players, the blocks of one world, the plugins with
 * their commands, services and timers, and a console that prints what players, the console and the
 * loggers are told. Its files lie under one folder: plugins/ and plugins/update/.
 */
public class Server {
	private final File plugins;
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Map<String, Block> blocks = new HashMap<String, Block>();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();

	public Server(File folder, PrintStream out) {
		this.plugins = new File(folder, "plugins");
		this.out = out;
		Logger root = Logger.getLogger("");
		for (Handler handler : root.getHandlers()) {
			root.removeHandler(handler);
		}
		root.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				print("[" + record.getLevel() + "] [" + record.getLoggerName() + "] " + record.getMessage()
						+ (record.getThrown() != null ? ": " + record.getThrown() : ""));
			}

			@Override
			public void flush() {}

			@Override
			public void close() {}
		});
	}

	/** Prints a line to the console, without its colour codes. */
	public void print(String line) {
		out.println(line.replaceAll("\u00A7.", ""));
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public File getUpdateFolderFile() {
		return new File(plugins, "update");
	}

	/** Gives the plugin its data folder plugins/<name>/ and its file plugins/<name>.jar, and its commands. */
	public void loadPlugin(JavaPlugin plugin, PluginDescriptionFile description) {
		String name = description.getName();
		plugin.init(this, description, new File(plugins, name), new File(plugins, name + ".jar"));
		pluginManager.addPlugin(plugin);
		for (Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet()) {
			Object usage = command.getValue() == null ? null : command.getValue().get("usage");
			commands.put(command.getKey().toLowerCase(), new PluginCommand(command.getKey(), usage == null ? "/<command>" : usage.toString(), plugin));
		}
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	/** Runs a command line such as "pay Bob 10" for the sender. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split("\\s+");
		PluginCommand command = getPluginCommand(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command: " + words[0]);
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public void addPlayer(Player player) {
		players.put(player.getName(), player);
	}

	public Player getPlayerExact(String name) {
		return players.get(name);
	}

	public Set<OfflinePlayer> getOperators() {
		Set<OfflinePlayer> operators = new LinkedHashSet<OfflinePlayer>();
		for (Player player : players.values()) {
			if (player.isOp()) {
				operators.add(player);
			}
		}
		return operators;
	}

	public Block getBlockAt(int x, int y, int z) {
		String key = x + "," + y + "," + z;
		if (!blocks.containsKey(key)) {
			blocks.put(key, new Block(x, y, z));
		}
		return blocks.get(key);
	}

	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		return new Inventory(size, title);
	}
}
