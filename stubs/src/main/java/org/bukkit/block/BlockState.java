// Stand-in of the Bukkit API (not the real one): built beside the plugin, never shipped.
package org.bukkit.block;

import org.bukkit.Location;

public class BlockState {
	private final Block block;

	public BlockState(Block block) {
		this.block = block;
	}

	public Block getBlock() {
		return block;
	}

	/** A new Location each call. */
	public Location getLocation() {
		return block.getLocation();
	}
}
