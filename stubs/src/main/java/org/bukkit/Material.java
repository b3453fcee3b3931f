// Stand-in of the Bukkit API (not the real one): built beside the plugin, never shipped.
package org.bukkit;

/** The materials that the plugin names, and a few for real input, with the game's legacy ids and tools' durability. */
public enum Material {
	AIR(0), STONE(1), DIRT(3), COBBLESTONE(4), WOOL(35), CHEST(54), WALL_SIGN(68), MONSTER_EGGS(97), SMOOTH_BRICK(98),
	IRON_PICKAXE(257, 250), DIAMOND(264), IRON_INGOT(265), GOLD_INGOT(266), DIAMOND_SWORD(276, 1561),
	GOLDEN_APPLE(322), INK_SACK(351);

	private final int id;
	private final short maxDurability;

	Material(int id) {
		this(id, 0);
	}

	Material(int id, int maxDurability) {
		this.id = id;
		this.maxDurability = (short) maxDurability;
	}

	public int getId() {
		return id;
	}

	/** The uses a tool or armour piece has; 0 for other items, whose durability is their kind. */
	public short getMaxDurability() {
		return maxDurability;
	}

	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) {
				return material;
			}
		}
		return null;
	}

	public static Material getMaterial(String name) {
		try {
			return valueOf(name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
