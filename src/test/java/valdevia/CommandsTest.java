/*
 * Tests of the player and console commands. Each command is sent through ServerFixture.run, either
 * as "as <player> <command>" or as a bare console line, and checked by the printed text, balances,
 * the config file or inventories. The update test runs a local HTTP server that serves an RSS feed
 * and a jar, and points the config's update address at it. This covers the download path without
 * the outside network. The shop tests create global shops by command, then click their slots as a
 * player to buy and sell.
 */
package valdevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class CommandsTest extends ServerFixture {
	@Test
	public void balanceShowsTheAccount() throws Exception {
		start();
		run("join Alice");
		// The balance is printed with a dollar sign, thousands separator and two decimals.
		assertTrue(run("as Alice balance").contains("[Alice] Balance: $5,000.00"));
	}

	@Test
	public void payMovesMoneyOrTellsHowMuchMoreIsNeeded() throws Exception {
		start();
		// Each join opens 5000, so after paying 250.5 Alice has 4749.5 and Bob 5250.5.
		String out = run("join Alice", "join Bob", "as Alice pay Bob 250.5");
		assertTrue(out.contains("[Alice] You paid Bob $250.50.") && out.contains("[Bob] Alice paid you $250.50."));
		assertEquals(4749.5, AccountManager.getBalance("Alice"), 0);
		assertEquals(5250.5, AccountManager.getBalance("Bob"), 0);
		// Alice holds 4749.5, so paying 5000 lacks 250.50; the refused payment leaves Bob
		// unchanged.
		assertTrue(run("as Alice pay Bob 5000").contains("[Alice] You need $250.50 more."));
		assertEquals(5250.5, AccountManager.getBalance("Bob"), 0);
		// Carol never joins; her account is created directly and she is still paid.
		AccountManager.createAccount("Carol");
		assertTrue(run("as Alice pay Carol 10").contains("[Alice] You paid Carol $10.00."));
		assertEquals(5010, AccountManager.getBalance("Carol"), 0);
	}

	@Test
	public void givesAddsMoney() throws Exception {
		start();
		// The word "op" after the name joins Op as an operator, who may use gives.
		assertTrue(run("join Op op", "join Bob", "as Op gives Bob 10").contains("[Op] You gave Bob $10.00."));
		assertEquals(5010, AccountManager.getBalance("Bob"), 0);
	}

	@Test
	public void iteminfoNamesTheItemInHand() throws Exception {
		start();
		String out = run("join Alice", "give Alice golden_apple 1 1", "as Alice iteminfo");
		// Golden apple with durability 1 must be reported by name, numeric id 322 and sub id 1.
		assertTrue(out.contains("Item name: GOLDEN_APPLE") && out.contains("Item ID: 322") && out.contains("Sub ID: 1"));
	}

	@Test
	public void economySaveAndReloadFromAPlayerAndTheConsole() throws Exception {
		start();
		run("join Op op", "join Alice");
		assertTrue(run("as Op economy save").contains("[Op] EconomyManager saved"));
		// edit rewrites the saved file outside the plugin; reload must then read Alice's balance
		// as 7.
		edit("Alice: 5000.0", "Alice: 7.0");
		assertTrue(run("as Op economy reload").contains("Config File reloaded."));
		assertEquals(7, AccountManager.getBalance("Alice"), 0);
		// Paying 2 brings Alice to 5, which a console save then writes out.
		run("as Alice pay Op 2");
		assertTrue(run("economy save").contains("EconomyManager saved"));
		assertTrue(saved().contains("Alice: 5.0"));
		edit("Alice: 5.0", "Alice: 9.0");
		assertTrue(run("economy reload").contains("Config File reloaded."));
		assertEquals(9, AccountManager.getBalance("Alice"), 0);
	}

	@Test
	public void economyUpdateSavesANewerVersionOnly() throws Exception {
		// An array so the anonymous handler reads the version the test changes later.
		final String[] newest = { "1.1" };
		final HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		site.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// The link is built on each request from the bound port, since port 0 asks for any
				// free port.
				String link = "http://127.0.0.1:" + site.getAddress().getPort() + "/download/EconomyManager.jar";
				// Only the feed path gets RSS; every other path, the jar link included, gets the
				// bytes "new jar". The older second item checks that only the first item counts.
				boolean feed = exchange.getRequestURI().getPath().equals("/economy-manager/files.rss");
				byte[] body = (feed ? "<rss><channel><item><title>EconomyManager v" + newest[0] + "</title><link>" + link
						+ "</link></item><item><title>EconomyManager v0.9</title></item></channel></rss>" : "new jar").getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		});
		site.start();
		try {
			// Replaces the default update address in the written config with the local server's
			// address.
			start("https://dev.bukkit.org/server-mods", "http://127.0.0.1:" + site.getAddress().getPort());
			run("join Op op");
			// With 1.1 in the feed, unlike the running version, the jar is saved under
			// plugins/update with the plugin's file name.
			assertTrue(run("as Op economy update").contains("[Op] Update found and saved"));
			File jar = new File(folder.getRoot(), "plugins/update/EconomyManager.jar");
			assertEquals("new jar", new String(Files.readAllBytes(jar.toPath()), StandardCharsets.UTF_8));
			// 1.0 matches the running version, so no download happens and the latest-version
			// message is sent.
			newest[0] = "1.0";
			assertTrue(run("as Op economy update").contains("[Op] Your running the latest version"));
		} finally {
			// Stopped in finally so a failed assertion does not leave the port bound.
			site.stop(0);
		}
		// With the site gone the connection fails; the failure is logged, and nothing is sent to
		// Op.
		String out = run("as Op economy update");
		assertTrue(out.contains("Update check failed") && !out.contains("[Op]"));
	}

	@Test
	public void gshopCreatesFillsOpensAndDeletesAShop() throws Exception {
		start();
		// The numbers after the item are amount, buy price and sell price: stone 16 for 5, selling
		// for 2, in slot 0, and dirt in slot 1.
		run("join Op op", "join Other op", "as Op gshop create GlobalShop", "as Op gshop add stone 16 5 2", "as Op gshop add dirt 4 1 0");
		Inventory shop = EconomyManager.getGlobalShop("GlobalShop");
		assertEquals(Material.STONE, shop.getItem(0).getType());
		assertEquals(Material.DIRT, shop.getItem(1).getType());
		run("as Op gshop edit 1 diamond 2 50 20");
		assertEquals(2, shop.getItem(1).getAmount());
		assertEquals(Material.DIAMOND, shop.getItem(1).getType());
		assertEquals(20, EconomyManager.getGlobalShopItemSellPrice("GlobalShop", 1), 0);
		// Removing slot 0 leaves it empty.
		run("as Op gshop remove 0");
		assertNull(shop.getItem(0));
		// Save then reload round-trips the shops: the file holds the diamond and no stone, and the
		// empty shop keeps its owner.
		run("as Op gshop create Empty", "as Op economy save", "as Op economy reload");
		assertTrue(saved().contains("material: DIAMOND") && !saved().contains("STONE"));
		assertEquals("Op", EconomyManager.getGlobalShopOwner("Empty"));
		// gshop with no arguments opens a view titled with the shop's name.
		run("as Other gshop");
		assertEquals("GlobalShop", player("Other").getOpenInventory().getTitle());
		// Other, also an op, may delete a shop that Op created.
		assertTrue(run("as Other gshop delete GlobalShop").contains("deleted successfully"));
		assertFalse(EconomyManager.globalShopExists("GlobalShop"));
	}

	@Test
	public void gshopsListsTenShopsAPage() throws Exception {
		start();
		run("join Op op");
		// Eleven shops make one full page of ten and a second page of one.
		for (int i = 0; i < 11; i++) {
			run("as Op gshop create Shop" + i);
		}
		String first = run("as Op gshops");
		String second = run("as Op gshops 1");
		// Splitting on the "[Op] Shop" prefix gives n + 1 parts for n names.
		assertEquals(10, first.split("\\[Op\\] Shop").length - 1);
		assertEquals(1, second.split("\\[Op\\] Shop").length - 1);
		// Skips the five characters "[Op] " to get the name on page 1, which must not appear on
		// page 0, so pages don't overlap.
		String last = second.substring(second.indexOf("[Op] Shop") + 5).trim();
		assertFalse(first.contains(last + "\n"));
	}

	@Test
	public void globalShopClicksBuyAndSell() throws Exception {
		start();
		run("join Op op", "join Alice", "as Op gshop create GlobalShop", "as Op gshop add stone 16 5 2", "as Alice gshop");
		// A left click buys 16 stone for 5, while the shop's own stack stays at 16.
		assertTrue(run("slot Alice 0 left").contains("[Alice] You bought STONE for $5.0."));
		assertEquals(4995, AccountManager.getBalance("Alice"), 0);
		assertEquals(16, count(player("Alice").getInventory(), Material.STONE));
		assertEquals(16, EconomyManager.getGlobalShop("GlobalShop").getItem(0).getAmount());
		// A right click sells the 16 back for 2: 4995 + 2 = 4997; a second sell finds no stone.
		assertTrue(run("slot Alice 0 right").contains("[Alice] You Sold STONE for $2.00."));
		assertEquals(4997, AccountManager.getBalance("Alice"), 0);
		assertEquals(0, count(player("Alice").getInventory(), Material.STONE));
		assertTrue(run("slot Alice 0 right").contains("[Alice] You need more STONE."));
		run("give Alice diamond 1");
		// Slot 81 lies past the shop's slots in the player's part of the view; nothing is printed
		// and the diamond stays with Alice.
		assertTrue(run("slot Alice 81 left").trim().isEmpty());
		assertEquals(1, count(player("Alice").getInventory(), Material.DIAMOND));
		// 2304 = 36 × 64 dirt leaves no room, so the purchase is refused and no money moves.
		run("give Alice dirt 2304");
		assertTrue(run("slot Alice 0 left").contains("[Alice] You don't have room for STONE."));
		assertEquals(4997, AccountManager.getBalance("Alice"), 0);
	}
}
