// Stand-in of the Bukkit API (not the real one): built beside the plugin, never shipped.
package org.bukkit.inventory;

import java.util.HashMap;

/** Slots of item stacks. Stacks of the same type and durability count as one kind, up to 64 a slot. */
public class Inventory {
	private static final int MAX_STACK = 64;
	final String title;
	private final ItemStack[] items;

	public Inventory(int size, String title) {
		this.items = new ItemStack[size];
		this.title = title;
	}

	public int getSize() {
		return items.length;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item;
	}

	public void clear(int slot) {
		items[slot] = null;
	}

	/** The slots' stacks themselves, in a new array. */
	public ItemStack[] getContents() {
		return items.clone();
	}

	public int firstEmpty() {
		for (int slot = 0; slot < items.length; slot++) {
			if (items[slot] == null) {
				return slot;
			}
		}
		return -1;
	}

	/** Adds copies of the stacks, filling stacks of the same kind first; returns what did not fit. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < stacks.length; i++) {
			int amount = stacks[i].getAmount();
			for (int slot = 0; slot < items.length && amount > 0; slot++) {
				if (stacks[i].isSimilar(items[slot])) {
					int moved = Math.max(0, Math.min(amount, MAX_STACK - items[slot].getAmount()));
					items[slot].setAmount(items[slot].getAmount() + moved);
					amount -= moved;
				}
			}
			for (int slot = firstEmpty(); slot >= 0 && amount > 0; slot = firstEmpty()) {
				items[slot] = stacks[i].clone();
				items[slot].setAmount(Math.min(amount, MAX_STACK));
				amount -= items[slot].getAmount();
			}
			putLeft(left, i, stacks[i], amount);
		}
		return left;
	}

	/** Takes the stacks' amounts from stacks of the same kind; returns what was not there. */
	public HashMap<Integer, ItemStack> removeItem(ItemStack... stacks) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < stacks.length; i++) {
			int amount = stacks[i].getAmount();
			for (int slot = 0; slot < items.length && amount > 0; slot++) {
				if (stacks[i].isSimilar(items[slot])) {
					int taken = Math.min(amount, items[slot].getAmount());
					items[slot].setAmount(items[slot].getAmount() - taken);
					amount -= taken;
					if (items[slot].getAmount() == 0) {
						items[slot] = null;
					}
				}
			}
			putLeft(left, i, stacks[i], amount);
		}
		return left;
	}

	private static void putLeft(HashMap<Integer, ItemStack> left, int index, ItemStack stack, int amount) {
		if (amount > 0) {
			ItemStack rest = stack.clone();
			rest.setAmount(amount);
			left.put(index, rest);
		}
	}

	public boolean containsAtLeast(ItemStack item, int amount) {
		int found = 0;
		for (ItemStack stack : items) {
			if (item.isSimilar(stack)) {
				found += stack.getAmount();
			}
		}
		return found >= amount;
	}
}
