// Stand-in of the Bukkit API (not the real one): built beside the plugin, never shipped.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Chest extends BlockState {
	private final Inventory inventory = new Inventory(27, "Chest");

	public Chest(Block block) {
		super(block);
	}

	public Inventory getInventory() {
		return inventory;
	}
}
