/*
 * Tests of the plugin's sign shops: chest-backed buy and sell signs, and the infinite buy and
 * sell, enchant, xp and repair signs. Signs are written through the host's sign line, which fires
 * the sign-change event the plugin checks. They are used with click, which right-clicks them, and
 * the outcome is read from printed text, balances and inventories. Further tests cover which
 * breaks and explosions the plugin lets through. Others cover EconomyManager's static helpers for
 * sign types, item names and finding a sign near a block.
 */
package valdevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

import valdevia.EconomyManager.Signs;

public class SignsTest extends ServerFixture {
	/**
	 * Each row holds a sign's four lines joined by "|" and the message the op should get. Row i
	 * sits at x = 10 * i, so the [xp] buy sign of row 5 is clicked at x = 50.
	 */
	private static final String[][] SIGNS = {
		{ "Buy 8|stone|$10|", "Buy Sign created successfully." },
		{ "Sell 8|stone|$10|", "Sell Sign created successfully." },
		{ "[buy]|1|diamond|$100", "Infinite Buy Sign created successfully." },
		{ "[sell]|1|diamond|$50", "Infinite Sell Sign created successfully." },
		{ "[enchant]|FORTUNE|3|$5", "Enchantment Sign created successfully." },
		{ "[xp]|buy|100|$5", "Experience Sign created successfully." },
		{ "[xp]|sell|30|$5", "Experience Sign created successfully." },
		{ "[repair]|hand|$5", "Repair Sign created successfully." },
		{ "[repair]|all|$5", "Repair Sign created successfully." },
	};

	/** Places each sign of SIGNS, written by the op, over x = 0, 10, 20, ... on chests; returns what each printed. */
	private String[] shop() throws Exception {
		start();
		run("join Op op", "join Alice", "join Bob");
		String[] outs = new String[SIGNS.length];
		for (int i = 0; i < SIGNS.length; i++) {
			// Each sign goes one block above a fresh empty chest at y 64; 10 blocks between them
			// keep each chest clear of the other signs.
			outs[i] = run("chest " + 10 * i + " 64 0", "sign Op " + 10 * i + " 65 0 " + SIGNS[i][0]);
		}
		return outs;
	}

	@Test
	public void signsAreCreatedCheckedAndBroken() throws Exception {
		String[] outs = shop();
		for (int i = 0; i < SIGNS.length; i++) {
			assertTrue(outs[i].contains("[Op] " + SIGNS[i][1]));
		}
		// The sign names Bob on its last line, yet the stored line reads Alice: the writer becomes
		// the owner.
		run("chest 0 64 5", "sign Alice 0 65 5 Buy 8|stone|$10|Bob");
		assertEquals("Alice", ((Sign) block(0, 65, 5).getState()).getLine(3));
		// "x" is no amount, so the format is refused and the sign block is removed.
		String out = run("sign Alice 0 65 9 Buy x|stone|$10|");
		assertTrue(out.contains("[Alice] Incorrect format for a Buy Sign.") && out.contains("The sign broke."));
		// Alice is no op, so her xp sign is refused and the block is left as air.
		out = run("sign Alice 5 65 9 [xp]|buy|100|$5");
		assertTrue(out.contains("[Alice] You don't have permission to create an experience sign.") && out.contains("The sign broke."));
		assertEquals(Material.AIR, block(5, 65, 9).getType());
	}

	@Test
	public void chestShopsMoveItemsAndMoney() throws Exception {
		start();
		// Bob's buy chest starts with 32 stone and his sell chest starts empty.
		run("join Alice", "join Bob", "chest 0 64 0 stone 32", "sign Bob 0 65 0 Buy 8|stone|$10|", "chest 5 64 0", "sign Bob 5 65 0 Sell 4|stone|$3|");
		// Buying 8 for 10 takes the chest from 32 to 24.
		assertTrue(run("click Alice 0 65 0").contains("[Alice] You bought STONE for $10.00."));
		assertEquals(8, count(player("Alice").getInventory(), Material.STONE));
		assertEquals(24, count(chest(0, 64, 0), Material.STONE));
		assertTrue(run("click Alice 5 65 0").contains("[Alice] You sold STONE for $3.00."));
		assertEquals(4, count(player("Alice").getInventory(), Material.STONE));
		assertEquals(4, count(chest(5, 64, 0), Material.STONE));
		// Carol's 2304 dirt (36 × 64) leaves her no room, and 1728 dirt (27 × 64) in the sell
		// chest makes it full.
		run("join Carol", "give Carol dirt 2304", "chest 5 64 0 dirt 1728");
		assertTrue(run("click Carol 0 65 0").contains("[Carol] You don't have room for STONE."));
		assertEquals(24, count(chest(0, 64, 0), Material.STONE));
		assertTrue(run("click Alice 5 65 0").contains("[Alice] The chest is full."));
		assertEquals(4, count(player("Alice").getInventory(), Material.STONE));
		// Neither refusal moved money: Alice paid 10 and got 3 (4993), Bob the reverse (5007),
		// Carol nothing.
		assertEquals(5000, AccountManager.getBalance("Carol"), 0);
		assertEquals(4993, AccountManager.getBalance("Alice"), 0);
		assertEquals(5007, AccountManager.getBalance("Bob"), 0);
		// The owner clicking his own buy sign is refused.
		assertTrue(run("click Bob 0 65 0").contains("[Bob] You can't buy items from yourself."));
	}

	@Test
	public void infiniteSignsBuyAndSell() throws Exception {
		shop();
		// The rows 2 and 3 signs sit on empty chests, yet buying for 100 and selling back for 50
		// work: net 4950.
		assertTrue(run("click Alice 20 65 0").contains("[Alice] You bought DIAMOND for $100.00."));
		assertTrue(run("click Alice 30 65 0").contains("[Alice] You sold DIAMOND for $50.00."));
		assertEquals(4950, AccountManager.getBalance("Alice"), 0);
		assertEquals(0, count(player("Alice").getInventory(), Material.DIAMOND));
		assertTrue(run("click Alice 30 65 0").contains("[Alice] You need more DIAMOND."));
		run("give Bob dirt 2304");
		// A full inventory refuses the diamond and no money moves.
		assertTrue(run("click Bob 20 65 0").contains("[Bob] You don't have room for DIAMOND."));
		assertEquals(5000, AccountManager.getBalance("Bob"), 0);
	}

	@Test
	public void infiniteSellSignsFollowTheirOwnSetting() throws Exception {
		// Turns infinite_sell_signs off; clicking a [sell] sign then prints nothing and Alice
		// keeps 5000.
		start("  infinite_sell_signs: true", "  infinite_sell_signs: false");
		run("join Op op", "join Alice", "give Alice diamond 1", "sign Op 0 65 0 [sell]|1|diamond|$50");
		assertTrue(run("click Alice 0 65 0").trim().isEmpty());
		assertEquals(5000, AccountManager.getBalance("Alice"), 0);
	}

	@Test
	public void enchantSignEnchantsTheItemInHand() throws Exception {
		shop();
		run("give Alice iron_pickaxe 1");
		// FORTUNE on the sign appears as LOOT_BONUS_BLOCKS level 3 on the pickaxe, for 5.
		assertTrue(run("click Alice 40 65 0").contains("[Alice] Enchantment Added."));
		assertEquals(Integer.valueOf(3), player("Alice").getItemInHand().getEnchantments().get(Enchantment.LOOT_BONUS_BLOCKS));
		assertEquals(4995, AccountManager.getBalance("Alice"), 0);
	}

	@Test
	public void xpSignsBuyAndSellExperience() throws Exception {
		shop();
		// Buying 100 xp and selling 30 leaves 70; both cost and pay 5, so the balance returns to
		// 5000.
		assertTrue(run("click Alice 50 65 0").contains("[Alice] You bought 100 XP for $5.00"));
		assertTrue(run("click Alice 60 65 0").contains("[Alice] You sold 30 XP for $5.00"));
		assertEquals(70, player("Alice").getTotalExperience());
		assertEquals(5000, AccountManager.getBalance("Alice"), 0);
		player("Bob").giveExp(10);
		// Selling 30 xp with only 10 reports the 20 missing.
		assertTrue(run("click Bob 60 65 0").contains("[Bob] You need 20 more experience."));
	}

	@Test
	public void repairSignsRepairTheHandOrAll() throws Exception {
		shop();
		// A damaged pickaxe (40) and sword (9), plus a golden apple and ink sack whose durability
		// 1 and 4 must survive repairs.
		run("give Alice iron_pickaxe 1 40", "give Alice diamond_sword 1 9", "give Alice golden_apple 1 1", "give Alice ink_sack 1 4");
		// Hand repair fixes only the held pickaxe in slot 0; the sword keeps 9.
		assertTrue(run("click Alice 70 65 0").contains("[Alice] Hand repaired."));
		ItemStack[] items = player("Alice").getInventory().getContents();
		assertEquals(0, items[0].getDurability());
		assertEquals(9, items[1].getDurability());
		// Repair all resets the sword but leaves the apple's and ink sack's values.
		assertTrue(run("click Alice 80 65 0").contains("[Alice] All Items repaired."));
		assertEquals(0, items[1].getDurability());
		assertEquals(1, items[2].getDurability());
		assertEquals(4, items[3].getDurability());
		run("give Bob ink_sack 1 4");
		// An ink sack in hand is refused and keeps its value 4; Alice's two repairs at 5 cost 10.
		assertTrue(run("click Bob 70 65 0").contains("[Bob] You need a weapond or armor piece"));
		assertEquals(4, player("Bob").getItemInHand().getDurability());
		assertEquals(4990, AccountManager.getBalance("Alice"), 0);
	}

	@Test
	public void onlyTheOwnerOpensAShopChest() throws Exception {
		shop();
		// The chest under the op's buy sign refuses Alice, so the host opens nothing; the op opens
		// it.
		assertTrue(run("click Alice 0 64 0").contains("[Alice] You don't have permission to open this chest."));
		assertNull(player("Alice").getOpenInventory());
		assertTrue(run("click Op 0 64 0").contains("Op opened the chest."));
	}

	@Test
	public void onlyTheOwnerOrAPermissionBreaksAShopSign() throws Exception {
		start();
		run("join Alice", "join Bob", "join Op op", "chest 0 64 0", "sign Bob 0 65 0 Buy 8|stone|$10|", "sign Op 5 65 0 [xp]|buy|100|$5");
		// Alice can break neither Bob's buy sign nor Op's xp sign; each owner breaks their own.
		String out = run("break Alice 0 65 0");
		assertTrue(out.contains("[Alice] You don't have permission to destroy this block.") && out.contains("did not break"));
		assertTrue(run("break Alice 5 65 0").contains("did not break"));
		assertTrue(run("break Bob 0 65 0").contains("WALL_SIGN at 0 65 0 broke"));
		assertTrue(run("break Op 5 65 0").contains("WALL_SIGN at 5 65 0 broke"));
	}

	@Test
	public void explosionsSpareShopSignsAndTheirChests() throws Exception {
		start();
		// Of the 3 × 3 × 3 blocks around the blast, only the chest at 1 63 1, which no sign stands
		// on, is destroyed.
		run("join Bob", "chest 0 64 0", "sign Bob 0 65 0 Buy 8|stone|$10|", "chest 1 63 1");
		assertTrue(run("explode 0 64 0").contains("The explosion destroyed [CHEST at 1 63 1]"));
		assertEquals(Material.WALL_SIGN, block(0, 65, 0).getType());
		assertEquals(Material.CHEST, block(0, 64, 0).getType());
	}

	@Test
	public void getSignTypeRefusesBadSigns() throws Exception {
		start();
		run("join Bob", "chest 0 64 0");
		// The same block is rewritten each time. A buy sign is valid with a numeric amount, a
		// known item, a $ price, a joined owner and a chest below. The next lines each break one
		// of these, and the last is an enchant sign at level 4.
		assertEquals(Signs.BUY, EconomyManager.getSignType(sign(0, 65, 0, "Buy 8", "stone", "$10", "Bob")));
		assertEquals(Signs.NONE, EconomyManager.getSignType(sign(0, 65, 0, "Buy x", "stone", "$10", "Bob")));
		assertEquals(Signs.NONE, EconomyManager.getSignType(sign(0, 65, 0, "Buy 8", "pebble", "$10", "Bob")));
		assertEquals(Signs.NONE, EconomyManager.getSignType(sign(0, 65, 0, "Buy 8", "stone", "#10", "Bob")));
		assertEquals(Signs.NONE, EconomyManager.getSignType(sign(0, 65, 0, "Buy 8", "stone", "$10", "Nobody")));
		assertEquals(Signs.NONE, EconomyManager.getSignType(sign(5, 65, 0, "Buy 8", "stone", "$10", "Bob")));
		assertEquals(Signs.NONE, EconomyManager.getSignType(sign(5, 65, 0, "[enchant]", "FORTUNE", "4", "$10")));
	}

	@Test
	public void getStackReadsNamesIdsAndNamedKinds() throws Exception {
		start();
		// Items are found by material name, numeric id, id:data, or a named kind such as "red
		// wool" (14) or "chiseled brick" (3); "iron" gives the ingot, and unknown names and id 0
		// give null.
		assertEquals(Material.STONE, EconomyManager.getStack("stone").getType());
		assertEquals(Material.DIAMOND, EconomyManager.getStack("264").getType());
		ItemStack apple = EconomyManager.getStack("322:1");
		assertEquals(Material.GOLDEN_APPLE, apple.getType());
		assertEquals(1, apple.getDurability());
		ItemStack wool = EconomyManager.getStack("red wool");
		assertEquals(Material.WOOL, wool.getType());
		assertEquals(14, wool.getDurability());
		assertEquals(3, EconomyManager.getStack("chiseled brick").getDurability());
		assertEquals(Material.IRON_INGOT, EconomyManager.getStack("iron").getType());
		assertNull(EconomyManager.getStack("pebble"));
		assertNull(EconomyManager.getStack("0"));
	}

	@Test
	public void getSignLocFindsASignBesideOrAbove() throws Exception {
		start();
		// With false only the sign beside is found; once it is gone false finds nothing, while
		// true finds the one at 0 65 -1.
		Sign beside = sign(1, 64, 0);
		Sign above = sign(0, 65, -1);
		assertSame(beside, EconomyManager.getSignLoc(new Location(0, 64, 0), false));
		block(1, 64, 0).setType(Material.AIR);
		assertNull(EconomyManager.getSignLoc(new Location(0, 64, 0), false));
		assertSame(above, EconomyManager.getSignLoc(new Location(0, 64, 0), true));
	}
}
