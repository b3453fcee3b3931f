// Stand-in of the Bukkit API (not the real one): built beside the plugin, never shipped.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

/** A copy of an item's lore; ItemStack.setItemMeta gives it back to the item. */
public class ItemMeta {
	private List<String> lore;

	public ItemMeta(List<String> lore) {
		setLore(lore);
	}

	public boolean hasLore() {
		return lore != null && !lore.isEmpty();
	}

	public List<String> getLore() {
		return lore == null ? null : new ArrayList<String>(lore);
	}

	public void setLore(List<String> lore) {
		this.lore = lore == null ? null : new ArrayList<String>(lore);
	}
}
