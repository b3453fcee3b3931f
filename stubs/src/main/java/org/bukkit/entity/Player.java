// Stand-in of the Bukkit API (not the real one): built beside the plugin, never shipped.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** A player. As no permission is declared, an operator holds every permission and others none. */
public class Player implements OfflinePlayer, CommandSender {
	private final String name;
	private final boolean op;
	private final PlayerInventory inventory = new PlayerInventory();
	private InventoryView view;
	private int level;
	private float exp;
	private int totalExperience;

	public Player(String name, boolean op) {
		this.name = name;
		this.op = op;
	}

	public String getName() {
		return name;
	}

	public boolean isOnline() {
		return Bukkit.getPlayerExact(name) == this;
	}

	public boolean isOp() {
		return op;
	}

	public boolean hasPermission(String permission) {
		return op;
	}

	public void sendMessage(String message) {
		Bukkit.getServer().print("[" + name + "] " + message);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		return inventory.getItemInHand();
	}

	/** Sends the inventory to the game client; the console host has none. */
	public void updateInventory() {}

	public InventoryView openInventory(Inventory top) {
		view = new InventoryView(top);
		return view;
	}

	public InventoryView getOpenInventory() {
		return view;
	}

	/** Adds experience: the level fills at the game's rate and the total grows. */
	public void giveExp(int amount) {
		totalExperience += amount;
		exp += (float) amount / expToLevel();
		while (exp >= 1) {
			exp = (exp - 1) * expToLevel();
			level++;
			exp /= expToLevel();
		}
	}

	private int expToLevel() {
		return level >= 30 ? 9 * level - 158 : level >= 15 ? 5 * level - 38 : 2 * level + 7;
	}

	public int getTotalExperience() {
		return totalExperience;
	}

	public void setTotalExperience(int totalExperience) {
		this.totalExperience = totalExperience;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setExp(float exp) {
		this.exp = exp;
	}
}
