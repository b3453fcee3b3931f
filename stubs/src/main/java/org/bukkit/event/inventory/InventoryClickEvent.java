// Stand-in of the Bukkit API (not the real one): built beside the plugin, never shipped.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** A player clicks a slot of the inventory they have open; DENY keeps the item in place. */
public class InventoryClickEvent extends Event {
	private final InventoryView view;
	private final Player who;
	private final int slot;
	private final boolean left;
	private Result result = Result.DEFAULT;

	public InventoryClickEvent(InventoryView view, Player who, int slot, boolean left) {
		this.view = view;
		this.who = who;
		this.slot = slot;
		this.left = left;
	}

	public InventoryView getView() {
		return view;
	}

	public Inventory getInventory() {
		return view.getTopInventory();
	}

	public Player getWhoClicked() {
		return who;
	}

	public int getSlot() {
		return slot;
	}

	public ItemStack getCurrentItem() {
		return view.getTopInventory().getItem(slot);
	}

	public boolean isLeftClick() {
		return left;
	}

	public boolean isRightClick() {
		return !left;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}
}
