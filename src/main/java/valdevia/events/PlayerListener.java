/*
 * Runs a sign-based shop and account setup for players: logins create a missing account, and
 * right-clicks on wall signs or chests are handled by onPlayerInteract. A wall sign's type, read
 * through EconomyManager.getSignType and gated by a matching EconomyManager.allow flag, picks one
 * branch: chest-backed buy or sell, infinite buy or sell, enchanting, XP trading or repair. Each
 * branch parses amount, item and price from fixed sign lines, checks them, then moves items,
 * experience or durability and balances through the static AccountManager. Clicking a chest looks
 * for a buy or sell sign one block above it and blocks non-owners lacking a permission.
 */
package valdevia.events;

import valdevia.AccountManager;
import valdevia.EconomyManager;
import valdevia.EconomyManager.Signs;

import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerListener implements Listener{

	private EconomyManager economyManager;
	
	public PlayerListener(EconomyManager economyManager) {
		this.economyManager = economyManager;
	}

	@EventHandler
	public void onPlayerLogin(PlayerLoginEvent evt) {
		if (!AccountManager.hasAccount(evt.getPlayer().getName())) {
			AccountManager.createAccount(evt.getPlayer().getName());
		}
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent evt) {
		// Only right-clicks on a block are handled; other actions, such as left-clicks, leave the
		// event untouched.
		if (evt.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
			Player ply = evt.getPlayer();
			if (evt.getClickedBlock().getType() == Material.WALL_SIGN) {
				Sign sgn = (Sign) evt.getClickedBlock().getState();
				Chest chst;
				double price;
				if (EconomyManager.getSignType(sgn).equals(Signs.BUY) && EconomyManager.allow.get("buy_signs")) { // If item is available for purchase
					// The owner test ignores case, so a player whose name differs only in case
					// still counts as the owner.
					if (!sgn.getLine(3).equalsIgnoreCase(ply.getName())) {
						// The stock chest must sit directly under the sign; the block state is
						// cast to Chest without a type check.
						chst = (Chest) evt.getClickedBlock().getLocation().subtract(0, 1, 0).getBlock().getState(); // Get the chest
						// Strips economy_symbol_length characters before parsing; with a symbol
						// length of 1, a line reading X2.5 yields a price of 2.5.
						price = Double.valueOf(sgn.getLine(2).substring(EconomyManager.economy_symbol_length)); // Get price
						if (!isValidPrice(price)) {
							ply.sendMessage(EconomyManager.clr + "This sign has an invalid price.");
							return;
						}
						if (AccountManager.hasBalance(ply.getName(), price)) {
							ItemStack itm = EconomyManager.getStack(sgn.getLine(1));
							itm.setAmount(Integer.valueOf(sgn.getLine(0).substring(4)));
							if (itm.getAmount() < 1) {
								ply.sendMessage(EconomyManager.clr + "This sign has an invalid amount.");
								return;
							}
							// Stock is checked before anything moves, so an under-stocked chest
							// ends the sale with no items or money changing hands.
							if (chst.getInventory().containsAtLeast(itm, itm.getAmount())) {
								// Items go to the buyer first and all-or-nothing; only once they
								// fit are they taken from the chest and the price moved from buyer
								// to owner.
								if (!EconomyManager.addAllOrNothing(ply.getInventory(), itm)) {
									ply.sendMessage(EconomyManager.clr + "You don't have room for " + itm.getType() + ".");
									return;
								}
								chst.getInventory().removeItem(itm);
								AccountManager.addBalance(sgn.getLine(3), price);
								AccountManager.removeBalance(ply.getName(), price);
								// Pushes the changed inventory to the client so it shows the new
								// items at once.
								ply.updateInventory();
								ply.sendMessage(EconomyManager.clr + "You bought " + itm.getType() + " for " + EconomyManager.getFormat(price) + ".");
							}
							else {
								ply.sendMessage(EconomyManager.clr + "Out of stock.");
							}
						}
						else {
							ply.sendMessage(EconomyManager.clr + "You need " + EconomyManager.getFormat(price - AccountManager.getBalance(ply.getName())) + " more.");
						}
					}
					else {
						ply.sendMessage(EconomyManager.clr + "You can't buy items from yourself.");
					}
				}
				else if (EconomyManager.getSignType(sgn).equals(Signs.SELL) && EconomyManager.allow.get("sell_signs")) {// If item is available for selling
					chst = (Chest) evt.getClickedBlock().getLocation().subtract(0, 1, 0).getBlock().getState();
					price = Double.valueOf(sgn.getLine(2).substring(EconomyManager.economy_symbol_length));
					if (!isValidPrice(price)) {
						ply.sendMessage(EconomyManager.clr + "This sign has an invalid price.");
						return;
					}
					if (!sgn.getLine(3).equalsIgnoreCase(ply.getName())) {
						if (AccountManager.hasBalance(sgn.getLine(3), price)) {
							ItemStack itm = EconomyManager.getStack(sgn.getLine(1));
							itm.setAmount(Integer.valueOf(sgn.getLine(0).substring(5)));
							if (itm.getAmount() < 1) {
								ply.sendMessage(EconomyManager.clr + "This sign has an invalid amount.");
								return;
							}
							if (ply.getInventory().containsAtLeast(itm, itm.getAmount())) {
								// Items are put into the chest all-or-nothing before being taken
								// from the player, so a full chest leaves the player's inventory
								// unchanged.
								if (!EconomyManager.addAllOrNothing(chst.getInventory(), itm)) {
									ply.sendMessage(EconomyManager.clr + "The chest is full.");
									return;
								}
								ply.getInventory().removeItem(itm);
								ply.updateInventory();
								AccountManager.removeBalance(sgn.getLine(3), price);
								AccountManager.addBalance(ply.getName(), price);
								ply.sendMessage(EconomyManager.clr + "You sold " + itm.getType() + " for " + EconomyManager.getFormat(price) + ".");
							}
							else {
								ply.sendMessage(EconomyManager.clr + "You need more " + itm.getType() + ".");
							}
						}
						else {
							ply.sendMessage(EconomyManager.clr + sgn.getLine(3) + " needs more money. ");
						}
					}
					else {
						ply.sendMessage(EconomyManager.clr + "You can't sell items from yourself.");
					}
				}
				else if (EconomyManager.getSignType(sgn).equals(Signs.INFINITE_BUY) && EconomyManager.allow.get("infinite_buy_signs")) {// If the item is available for infinite purchase
					price = Double.valueOf(sgn.getLine(3).substring(EconomyManager.economy_symbol_length));
					if (!isValidPrice(price)) {
						ply.sendMessage(EconomyManager.clr + "This sign has an invalid price.");
						return;
					}
					if (AccountManager.hasBalance(ply.getName(), price)) {
						@SuppressWarnings("deprecation")
						ItemStack itm = EconomyManager.getStack(sgn.getLine(2));
						itm.setAmount(Integer.valueOf(sgn.getLine(1)));
						if (itm.getAmount() < 1) {
							ply.sendMessage(EconomyManager.clr + "This sign has an invalid amount.");
							return;
						}
						// A full inventory stops the purchase before any money is taken.
						if (!EconomyManager.addAllOrNothing(ply.getInventory(), itm)) {
							ply.sendMessage(EconomyManager.clr + "You don't have room for " + itm.getType() + ".");
							return;
						}
						AccountManager.removeBalance(ply.getName(), price);
						ply.updateInventory();
						ply.sendMessage(EconomyManager.clr + "You bought " + itm.getType() + " for " + EconomyManager.getFormat(price) + ".");
					}
					else {
						ply.sendMessage(EconomyManager.clr + "You need " + EconomyManager.getFormat(price - AccountManager.getBalance(ply.getName())) + " more.");
					}
				}
				else if (EconomyManager.getSignType(sgn).equals(Signs.INFINITE_SELL) && EconomyManager.allow.get("infinite_sell_signs")) {// If the item is available for infinite selling
					
					// Infinite selling pays the player from no other account; only the player's
					// items and balance change.
					price = Double.valueOf(sgn.getLine(3).substring(EconomyManager.economy_symbol_length));
					if (!isValidPrice(price)) {
						ply.sendMessage(EconomyManager.clr + "This sign has an invalid price.");
						return;
					}
						@SuppressWarnings("deprecation")
						ItemStack itm = EconomyManager.getStack(sgn.getLine(2));
						itm.setAmount(Integer.valueOf(sgn.getLine(1)));
						if (itm.getAmount() < 1) {
							ply.sendMessage(EconomyManager.clr + "This sign has an invalid amount.");
							return;
						}
						if (ply.getInventory().containsAtLeast(itm, itm.getAmount())) {
							// The balance is credited before the items are removed, both inside
							// the same containsAtLeast check.
							AccountManager.addBalance(ply.getName(), price);
							ply.getInventory().removeItem(itm);
							ply.updateInventory();
							ply.sendMessage(EconomyManager.clr + "You sold " + itm.getType() + " for " + EconomyManager.getFormat(price) + ".");
						}
						else {
							ply.sendMessage(EconomyManager.clr + "You need more " + itm.getType() + ".");
						}
				}
				else if (EconomyManager.getSignType(sgn).equals(Signs.ENCHANT) && EconomyManager.allow.get("enchantment_signs")) { // If the sign is an enchantment sign
					// NumberFormatException from parsing the level or price is an
					// IllegalArgumentException, so bad sign text lands in the second catch along
					// with Bukkit's refusal to put an enchantment on an item that can't take it.
					try {
						Enchantment ench = EconomyManager.getEnchantment(sgn.getLine(1));
						int level = Integer.valueOf(sgn.getLine(2));
						price = Double.valueOf(sgn.getLine(3).substring(EconomyManager.economy_symbol_length));
						if (!isValidPrice(price)) {
							ply.sendMessage(EconomyManager.clr + "This sign has an invalid price.");
							return;
						}
						if (AccountManager.hasBalance(ply.getName(), price)) {
							if (ply.getItemInHand() != null && ply.getItemInHand().getType() != Material.AIR) {
								// With unsafe enchantments off, the level must not exceed the
								// enchantment's maximum; with them on, addUnsafeEnchantment
								// applies any level to any item.
								if (!EconomyManager.allow.get("unsafe_enchantments")) {
									if (ench.getMaxLevel() >= level)
										ply.getItemInHand().addEnchantment(ench, level);
								}
								else ply.getItemInHand().addUnsafeEnchantment(ench, level);
								ply.updateInventory();
								AccountManager.removeBalance(ply.getName(), price);
								ply.sendMessage(EconomyManager.clr + "Enchantment Added.");
							}
							else {
								ply.sendMessage(EconomyManager.clr + "There needs to be an item in your hand.");
							}
						}
						else {
							ply.sendMessage(EconomyManager.clr + "You need " + EconomyManager.getFormat(price - AccountManager.getBalance(ply.getName())) + " more.");
						}
					}
					catch (NullPointerException error) {
						ply.sendMessage(EconomyManager.clr + "You can't apply this enchantment to this item.");
					}
					catch (IllegalArgumentException error) {
						ply.sendMessage(EconomyManager.clr + "You can't apply this enchantment to this item.");
					}
				}
				else if (EconomyManager.getSignType(sgn).equals(Signs.XP_BUY) && EconomyManager.allow.get("xp_signs")) {
					int amt = Integer.valueOf(sgn.getLine(2));
					price = Double.valueOf(sgn.getLine(3).substring(EconomyManager.economy_symbol_length));
					if (!isValidPrice(price)) {
						ply.sendMessage(EconomyManager.clr + "This sign has an invalid price.");
						return;
					}
					if (amt < 1) {
						ply.sendMessage(EconomyManager.clr + "This sign has an invalid amount.");
						return;
					}
					if (AccountManager.hasBalance(ply.getName(), price)) {
						AccountManager.removeBalance(ply.getName(), price);
						// giveExp adds raw experience points, which can raise the player's level,
						// rather than adding levels.
						ply.giveExp(amt);
						ply.sendMessage(EconomyManager.clr + "You bought " + amt + " XP for " + EconomyManager.getFormat(price));
					}
					else {
						ply.sendMessage(EconomyManager.clr + "You need " + EconomyManager.getFormat(price - AccountManager.getBalance(ply.getName())) + " more.");
					}
				}
				else if (EconomyManager.getSignType(sgn).equals(Signs.XP_SELL) && EconomyManager.allow.get("xp_signs")) {
					int amt = Integer.valueOf(sgn.getLine(2));
					price = Double.valueOf(sgn.getLine(3).substring(EconomyManager.economy_symbol_length));
					if (!isValidPrice(price)) {
						ply.sendMessage(EconomyManager.clr + "This sign has an invalid price.");
						return;
					}
					if (amt < 1) {
						ply.sendMessage(EconomyManager.clr + "This sign has an invalid amount.");
						return;
					}
					if (ply.getTotalExperience() >= amt) {
						// The player's experience is rebuilt from zero: level and bar are cleared,
						// the remainder is given back and the total is set to match. For example,
						// a total of 100 and a sale of 30 leave 70 points.
						int result = ply.getTotalExperience() - amt;
						ply.setLevel(0);
						ply.setExp(0);
						ply.giveExp(result);
						ply.setTotalExperience(result);
						AccountManager.addBalance(ply.getName(), price);
						ply.sendMessage(EconomyManager.clr + "You sold " + amt + " XP for " + EconomyManager.getFormat(price));
					}
					else {
						// The shortfall is reported in experience points; with 20 points and a
						// 30-point sign it reads 10.
						ply.sendMessage(EconomyManager.clr + "You need " + (amt - ply.getTotalExperience()) + " more experience.");
					}
				}
				else if (EconomyManager.getSignType(sgn).equals(Signs.REPAIR) && EconomyManager.allow.get("repair_signs")) {
					String trgt = sgn.getLine(1);
					price = Double.valueOf(sgn.getLine(2).substring(EconomyManager.economy_symbol_length));
					if (!isValidPrice(price)) {
						ply.sendMessage(EconomyManager.clr + "This sign has an invalid price.");
						return;
					}
					if (trgt.equalsIgnoreCase("hand")) {
						if (AccountManager.hasBalance(ply.getName(), price)) {
							if (ply.getItemInHand() != null && ply.getItemInHand().getType() != Material.AIR) {
								// Only items whose type id is strictly between 255 and 359 and
								// that have a durability maximum qualify; durability 0 means
								// undamaged, so setting it to 0 is a full repair.
								if (ply.getItemInHand().getTypeId() > 255 && ply.getItemInHand().getTypeId() < 359 && ply.getItemInHand().getType().getMaxDurability() > 0) {
									AccountManager.removeBalance(ply.getName(), price);
									ply.getItemInHand().setDurability((short) 0);
									ply.updateInventory();
									ply.sendMessage(EconomyManager.clr + "Hand repaired.");
								}
								else {
									ply.sendMessage(EconomyManager.clr + "You need a weapond or armor piece for this to work.");
								}
							}
							else {
								ply.sendMessage(EconomyManager.clr + "You need an item in your hand for this to work.");
							}
						}
						else {
							ply.sendMessage(EconomyManager.clr + "You need " + EconomyManager.getFormat(price - AccountManager.getBalance(ply.getName())) + " more.");
						}
					}
					else if (trgt.equalsIgnoreCase("all")) {
						if (AccountManager.hasBalance(ply.getName(), price)) {
							// The price is taken once for the whole inventory, whatever number of
							// items turn out to need repair.
							AccountManager.removeBalance(ply.getName(), price);
							ItemStack[] conts = ply.getInventory().getContents();
							// Items are changed in place through the array getContents returned;
							// the same type-id and durability test as the hand repair picks what
							// is repaired.
							for (int i = 0; i < ply.getInventory().getSize(); i++) {
								if (conts[i] != null) {
									if (conts[i].getTypeId() > 255 && conts[i].getTypeId() < 359 && conts[i].getType().getMaxDurability() > 0) {
										if (conts[i].getDurability() != 0) {
											conts[i].setDurability((short) 0);
										}
									}
								}
							}
							// Armour slots are each reset if present and not air, without the
							// type-id test used for the main inventory.
							if (ply.getInventory().getHelmet() != null) {
								if (ply.getInventory().getHelmet().getType() != Material.AIR) {
									ply.getInventory().getHelmet().setDurability((short) 0);
								}
							}
							if (ply.getInventory().getChestplate() != null) {
								if (ply.getInventory().getChestplate().getType() != Material.AIR) {
									ply.getInventory().getChestplate().setDurability((short) 0);
								}
							}
							if (ply.getInventory().getLeggings() != null) {
								if (ply.getInventory().getLeggings().getType() != Material.AIR) {
									ply.getInventory().getLeggings().setDurability((short) 0);
								}
							}
							if (ply.getInventory().getBoots() != null) {
								if (ply.getInventory().getBoots().getType() != Material.AIR) {
									ply.getInventory().getBoots().setDurability((short) 0);
								}
							}
							ply.updateInventory();
							ply.sendMessage(EconomyManager.clr + "All Items repaired.");
						}
						else {
							ply.sendMessage(EconomyManager.clr + "You need " + EconomyManager.getFormat(price - AccountManager.getBalance(ply.getName())) + " more.");
							return;
						}
					}
				}
			}
			else if (evt.getClickedBlock().getType() == Material.CHEST) {
				// A chest is treated as a shop chest when a sign one block above it reads as a
				// type; getSignLoc returning null leaves the chest unprotected.
				Sign sgn = EconomyManager.getSignLoc(evt.getClickedBlock().getLocation().add(0, 1, 0), false);
				if (sgn != null && EconomyManager.getSignType(sgn) != null) {
					if (EconomyManager.getSignType(sgn).equals(Signs.BUY) || EconomyManager.getSignType(sgn).equals(Signs.SELL)) {
						if (!ply.getName().equalsIgnoreCase(sgn.getLine(3))) {
							// The sign's owner and players with economy.openchests open the chest
							// as usual; anyone else has the event cancelled, so the chest does not
							// open.
							if (!ply.hasPermission("economy.openchests")) {
								ply.sendMessage(EconomyManager.clr + "You don't have permission to open this chest.");
								evt.setCancelled(true);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Accepts zero and any positive finite price: 0 and 2.5 pass, -1 and positive infinity fail.
	 */
	private static boolean isValidPrice(double price) {
		return price >= 0 && !Double.isInfinite(price);
	}
}
