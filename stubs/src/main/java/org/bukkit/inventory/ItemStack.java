// Stand-in of the Bukkit API (not the real one): built beside the plugin, never shipped.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

public class ItemStack {
	private final Material type;
	private int amount;
	private short durability;
	private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<Enchantment, Integer>();
	private ItemMeta meta = new ItemMeta(null);

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short durability) {
		this.type = type;
		this.amount = amount;
		this.durability = durability;
	}

	public Material getType() {
		return type;
	}

	public int getTypeId() {
		return type.getId();
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	public MaterialData getData() {
		return new MaterialData((byte) durability);
	}

	/** A copy; changes reach the item through setItemMeta. */
	public ItemMeta getItemMeta() {
		return new ItemMeta(meta.getLore());
	}

	public boolean setItemMeta(ItemMeta meta) {
		// Null meta throws here; Bukkit takes null as clearing the meta.
		this.meta = new ItemMeta(meta.getLore());
		return true;
	}

	public Map<Enchantment, Integer> getEnchantments() {
		return new LinkedHashMap<Enchantment, Integer>(enchantments);
	}

	/** Throws IllegalArgumentException for a level outside 1 to the enchantment's maximum. */
	public void addEnchantment(Enchantment enchantment, int level) {
		// Checks only the level; Bukkit also rejects an enchantment the item cannot take.
		if (level < 1 || level > enchantment.getMaxLevel()) {
			throw new IllegalArgumentException("Level " + level + " is not valid for " + enchantment);
		}
		addUnsafeEnchantment(enchantment, level);
	}

	public void addUnsafeEnchantment(Enchantment enchantment, int level) {
		enchantments.put(enchantment, level);
	}

	/** The same type and durability. */
	public boolean isSimilar(ItemStack other) {
		// Compares only type and durability, ignoring enchantments and lore; Bukkit also compares
		// item meta.
		return other != null && other.type == type && other.durability == durability;
	}

	@Override
	public ItemStack clone() {
		ItemStack copy = new ItemStack(type, amount, durability);
		copy.enchantments.putAll(enchantments);
		copy.setItemMeta(meta);
		return copy;
	}

	@Override
	public String toString() {
		return type + " x " + amount + (durability != 0 ? ", durability " + durability : "")
				+ (enchantments.isEmpty() ? "" : ", enchantments " + enchantments)
				+ (meta.hasLore() ? ", lore " + meta.getLore() : "");
	}
}
