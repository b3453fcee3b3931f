/*
 * Base class of the plugin tests. Each test gets a new temporary folder as the server root. It
 * writes config.yml from the /config.yml resource, edited if asked, boots the console host there,
 * and drives it with host lines whose printed output is captured and returned. After each test the
 * host is stopped, which disables the plugin. Helpers read and rewrite the saved config and reach
 * the host server's players, blocks, chests and signs.
 */
package valdevia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import host.ConsoleHost;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Runs the plugin in the console host, in a temporary server folder, as the start does. */
public abstract class ServerFixture {
	/**
	 * JUnit creates and deletes this folder around each test, so no files carry over between
	 * tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected ConsoleHost host;
	/**
	 * All host output lands here through an autoflushing PrintStream; run resets it so each call
	 * returns only its own lines.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	/** Writes the default config.yml with each pair of texts replaced, then starts the host. */
	protected void start(String... edits) throws Exception {
		String config = defaultConfig();
		// Edits must come in pairs, taken as (from, to).
		for (int i = 0; i < edits.length; i += 2) {
			config = config.replace(edits[i], edits[i + 1]);
		}
		configFile().getParentFile().mkdirs();
		Files.write(configFile().toPath(), config.getBytes(StandardCharsets.UTF_8));
		boot();
	}

	protected static String defaultConfig() throws IOException {
		try (InputStream in = ServerFixture.class.getResourceAsStream("/config.yml")) {
			// The \A delimiter makes next() return the whole resource as one token.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/** Starts the host on whatever the server folder holds. */
	protected void boot() throws Exception {
		host = new ConsoleHost(folder.getRoot(), new PrintStream(out, true));
		host.start();
	}

	@After
	public void stop() {
		// Tests may call stop themselves before boot; clearing host makes the later @After call do
		// nothing.
		if (host != null) {
			host.stop();
			host = null;
		}
	}

	/** Runs the host's lines and returns what they printed. */
	protected String run(String... lines) {
		out.reset();
		for (String line : lines) {
			host.run(line);
		}
		return out.toString();
	}

	protected File configFile() {
		return new File(folder.getRoot(), "plugins/EconomyManager/config.yml");
	}

	protected String saved() throws IOException {
		return new String(Files.readAllBytes(configFile().toPath()), StandardCharsets.UTF_8);
	}

	protected void edit(String from, String to) throws IOException {
		Files.write(configFile().toPath(), saved().replace(from, to).getBytes(StandardCharsets.UTF_8));
	}

	protected Player player(String name) {
		return host.getServer().getPlayerExact(name);
	}

	protected Block block(int x, int y, int z) {
		return host.getServer().getBlockAt(x, y, z);
	}

	protected Inventory chest(int x, int y, int z) {
		return ((Chest) block(x, y, z).getState()).getInventory();
	}

	/** A wall sign with these lines, placed without an event. */
	protected Sign sign(int x, int y, int z, String... lines) {
		// setType places the sign directly, so unlike the host's sign line no sign-change event
		// reaches the plugin.
		block(x, y, z).setType(Material.WALL_SIGN);
		Sign sign = (Sign) block(x, y, z).getState();
		for (int i = 0; i < lines.length; i++) {
			sign.setLine(i, lines[i]);
		}
		return sign;
	}

	protected static int count(Inventory inventory, Material type) {
		int count = 0;
		for (ItemStack item : inventory.getContents()) {
			// Empty slots are null and add nothing.
			count += item != null && item.getType() == type ? item.getAmount() : 0;
		}
		return count;
	}
}
