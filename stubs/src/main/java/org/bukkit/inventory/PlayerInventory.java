// Stand-in of the Bukkit API (not the real one): built beside the plugin, never shipped.
package org.bukkit.inventory;

import org.bukkit.Material;

/** A player's 36 slots, the first of them the hand, and the four armour slots. */
public class PlayerInventory extends Inventory {
	private final ItemStack[] armor = new ItemStack[4];

	public PlayerInventory() {
		super(36, "Inventory");
	}

	/** The stack in the hand itself, or a stack of AIR when the hand is empty. */
	public ItemStack getItemInHand() {
		return getItem(0) != null ? getItem(0) : new ItemStack(Material.AIR, 0);
	}

	public ItemStack getBoots() {
		return armor[0];
	}

	public ItemStack getLeggings() {
		return armor[1];
	}

	public ItemStack getChestplate() {
		return armor[2];
	}

	public ItemStack getHelmet() {
		return armor[3];
	}
}
