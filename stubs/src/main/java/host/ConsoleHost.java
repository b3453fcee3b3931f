// Stand-in of the game server (not the real one): a console host that loads the plugin as the
// server would and plays the players' part from lines of input. Built beside the plugin, never shipped.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import net.milkbowl.vault.Vault;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Reads lines until "stop" or the end of input:
 * join <player> [op] | as <player> <command> [args...] | give <player> <material> <amount> [durability]
 * | chest <x> <y> <z> [<material> <amount>] | sign <player> <x> <y> <z> <line1>|<line2>|<line3>|<line4>
 * | click <player> <x> <y> <z> | break <player> <x> <y> <z> | explode <x> <y> <z>
 * | slot <player> <slot> left|right | inv <player> | any other line: a console command.
 */
public class ConsoleHost {
	private final Server server;
	private JavaPlugin plugin;

	public ConsoleHost(File folder, PrintStream out) {
		server = new Server(folder, out);
	}

	public static void main(String[] args) throws Exception {
		ConsoleHost host = new ConsoleHost(new File("."), System.out);
		host.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			host.run(line);
		}
		host.stop();
	}

	/** Enables the Vault stand-in, then loads and enables the plugin that plugin.yml names. */
	public void start() {
		onMainThread(new Callable<Void>() {
			@Override
			public Void call() throws ReflectiveOperationException {
				Bukkit.setServer(server);
				PluginManager plugins = server.getPluginManager();
				Vault vault = new Vault();
				server.loadPlugin(vault, new PluginDescriptionFile("Vault", "1.0", Vault.class.getName()));
				plugins.enablePlugin(vault);
				PluginDescriptionFile description = new PluginDescriptionFile(ConsoleHost.class.getResourceAsStream("/plugin.yml"));
				plugin = (JavaPlugin) Class.forName(description.getMain()).newInstance();
				server.loadPlugin(plugin, description);
				plugins.enablePlugin(plugin);
				return null;
			}
		});
	}

	public void stop() {
		onMainThread(new Callable<Void>() {
			@Override
			public Void call() {
				server.getPluginManager().disablePlugin(plugin);
				return null;
			}
		});
		server.getScheduler().cancelAllTasks();
	}

	/** Does the work on the server's main thread, where the game serves its console and players, and waits for it. */
	private void onMainThread(Callable<Void> work) {
		try {
			server.getScheduler().callSyncMethod(plugin, work).get();
		} catch (ExecutionException e) {
			throw new IllegalStateException(e.getCause());
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	public Server getServer() {
		return server;
	}

	public void run(final String line) {
		onMainThread(new Callable<Void>() {
			@Override
			public Void call() {
				execute(line);
				return null;
			}
		});
	}

	private void execute(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			switch (words[0]) {
				case "":
					break;
				case "join":
					Player joined = new Player(words[1], words.length > 2 && words[2].equals("op"));
					server.addPlayer(joined);
					server.getPluginManager().callEvent(new PlayerLoginEvent(joined));
					break;
				case "as":
					server.dispatchCommand(player(words[1]), line.trim().split("\\s+", 3)[2]);
					break;
				case "give":
					short durability = words.length > 4 ? Short.parseShort(words[4]) : 0;
					player(words[1]).getInventory().addItem(new ItemStack(material(words[2]), Integer.parseInt(words[3]), durability));
					break;
				case "chest":
					Block chest = block(words, 1);
					chest.setType(Material.CHEST);
					if (words.length > 5) {
						((Chest) chest.getState()).getInventory().addItem(new ItemStack(material(words[4]), Integer.parseInt(words[5])));
					}
					break;
				case "sign":
					sign(player(words[1]), block(words, 2), line.trim().split("\\s+", 6)[5]);
					break;
				case "click":
					click(player(words[1]), block(words, 2));
					break;
				case "break":
					Block broken = block(words, 2);
					BlockBreakEvent breaking = new BlockBreakEvent(broken, player(words[1]));
					server.getPluginManager().callEvent(breaking);
					server.print(broken + (!breaking.isCancelled() && broken.breakNaturally() ? " broke" : " did not break"));
					break;
				case "explode":
					explode(block(words, 1));
					break;
				case "slot":
					slot(player(words[1]), Integer.parseInt(words[2]), words[3].equals("left"));
					break;
				case "inv":
					inv(player(words[1]));
					break;
				default:
					server.dispatchCommand(server.getConsoleSender(), line);
			}
		} catch (RuntimeException e) {
			server.print("Could not run '" + line + "': " + e);
		}
	}

	private Player player(String name) {
		Player player = server.getPlayerExact(name);
		if (player == null) {
			throw new IllegalArgumentException("no player " + name + " is online");
		}
		return player;
	}

	private static Material material(String name) {
		Material material = Material.getMaterial(name.toUpperCase());
		if (material == null) {
			throw new IllegalArgumentException("no material " + name);
		}
		return material;
	}

	private Block block(String[] words, int first) {
		return server.getBlockAt(Integer.parseInt(words[first]), Integer.parseInt(words[first + 1]), Integer.parseInt(words[first + 2]));
	}

	/** The player places a wall sign and writes it; it keeps the event's lines unless it broke. */
	private void sign(Player player, Block block, String text) {
		block.setType(Material.WALL_SIGN);
		String[] lines = Arrays.copyOf(text.split("\\|", -1), 4);
		for (int i = 0; i < lines.length; i++) {
			lines[i] = lines[i] == null ? "" : lines[i];
		}
		SignChangeEvent event = new SignChangeEvent(block, player, lines);
		server.getPluginManager().callEvent(event);
		if (block.getType() != Material.WALL_SIGN) {
			server.print("The sign broke.");
			return;
		}
		for (int i = 0; i < lines.length; i++) {
			((Sign) block.getState()).setLine(i, event.getLine(i));
		}
	}

	/** The player right-clicks the block; a chest opens unless the click was cancelled. */
	private void click(Player player, Block block) {
		PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block);
		server.getPluginManager().callEvent(event);
		if (!event.isCancelled() && block.getState() instanceof Chest) {
			player.openInventory(((Chest) block.getState()).getInventory());
			server.print(player.getName() + " opened the chest.");
		}
	}

	private void explode(Block center) {
		List<Block> blocks = new ArrayList<Block>();
		for (int dx = -1; dx <= 1; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				for (int dz = -1; dz <= 1; dz++) {
					Block block = center.getLocation().add(dx, dy, dz).getBlock();
					if (block.getType() != Material.AIR) {
						blocks.add(block);
					}
				}
			}
		}
		EntityExplodeEvent event = new EntityExplodeEvent(blocks);
		server.getPluginManager().callEvent(event);
		List<String> destroyed = new ArrayList<String>();
		for (Block block : event.blockList()) {
			destroyed.add(block.toString());
			block.breakNaturally();
		}
		server.print("The explosion destroyed " + destroyed);
	}

	/**
	 * The player clicks a slot of the view they have open, numbered as the game does: the open
	 * inventory's slots, then the player's own. Unless denied, they take an item of the open inventory.
	 */
	private void slot(Player player, int slot, boolean left) {
		if (player.getOpenInventory() == null) {
			throw new IllegalStateException(player.getName() + " has no inventory open");
		}
		InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), player, slot, left);
		server.getPluginManager().callEvent(event);
		ItemStack item = event.getCurrentItem();
		if (event.getResult() != Event.Result.DENY && item != null && slot < event.getInventory().getSize()) {
			event.getInventory().clear(slot);
			player.getInventory().addItem(item);
			server.print(player.getName() + " took " + item);
		}
	}

	private void inv(Player player) {
		server.print(player.getName() + ": level " + player.getLevel() + ", " + player.getTotalExperience() + " experience");
		print(player.getInventory());
		if (player.getOpenInventory() != null) {
			server.print("Open: " + player.getOpenInventory().getTitle());
			print(player.getOpenInventory().getTopInventory());
		}
	}

	private void print(Inventory inventory) {
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			if (inventory.getItem(slot) != null) {
				server.print("  " + slot + ": " + inventory.getItem(slot));
			}
		}
	}
}
