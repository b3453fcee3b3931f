// Stand-in of the Bukkit API (not the real one): built beside the plugin, never shipped.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * A player clicks a slot of the view they have open; DENY keeps the item in place. The view's raw
 * slots are the open inventory's, then the player's own: the 27 above their hotbar, then the hotbar.
 */
public class InventoryClickEvent extends Event {
	private final InventoryView view;
	private final Player who;
	private final int rawSlot;
	private final boolean left;
	private Result result = Result.DEFAULT;

	public InventoryClickEvent(InventoryView view, Player who, int rawSlot, boolean left) {
		this.view = view;
		this.who = who;
		this.rawSlot = rawSlot;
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

	public int getRawSlot() {
		return rawSlot;
	}

	/** The slot in the inventory that was clicked. */
	public int getSlot() {
		int top = view.getTopInventory().getSize();
		return rawSlot < top ? rawSlot : (rawSlot - top + 9) % 36;
	}

	public ItemStack getCurrentItem() {
		return (rawSlot < view.getTopInventory().getSize() ? view.getTopInventory() : who.getInventory()).getItem(getSlot());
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
