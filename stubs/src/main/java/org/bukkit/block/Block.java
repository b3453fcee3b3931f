// Stand-in of the Bukkit API (not the real one): built beside the plugin, never shipped.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

/** One block of the world. Its state is a Sign for a wall sign and a Chest for a chest. */
public class Block {
	private final int x, y, z;
	private Material type;
	private BlockState state;

	public Block(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
		setType(Material.AIR);
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
		state = type == Material.CHEST ? new Chest(this) : type == Material.WALL_SIGN ? new Sign(this) : new BlockState(this);
	}

	public BlockState getState() {
		return state;
	}

	/** A new Location each call. */
	public Location getLocation() {
		return new Location(x, y, z);
	}

	public boolean breakNaturally() {
		if (type == Material.AIR) {
			return false;
		}
		setType(Material.AIR);
		return true;
	}

	@Override
	public String toString() {
		return type + " at " + x + " " + y + " " + z;
	}
}
