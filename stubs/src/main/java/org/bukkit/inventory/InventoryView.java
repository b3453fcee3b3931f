// Stand-in of the Bukkit API (not the real one): built beside the plugin, never shipped.
package org.bukkit.inventory;

/** The inventory a player has open, titled as that inventory. */
public class InventoryView {
	private final Inventory top;

	public InventoryView(Inventory top) {
		this.top = top;
	}

	public Inventory getTopInventory() {
		return top;
	}

	public String getTitle() {
		return top.title;
	}
}
