// Stand-in of the Bukkit API (not the real one): built beside the plugin, never shipped.
package org.bukkit;

import org.bukkit.block.Block;

/** A place in the server's one world. add and subtract change this location and return it. */
public class Location {
	private double x, y, z;

	public Location(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Location add(double x, double y, double z) {
		this.x += x;
		this.y += y;
		this.z += z;
		return this;
	}

	public Location subtract(double x, double y, double z) {
		return add(-x, -y, -z);
	}

	public Block getBlock() {
		return Bukkit.getServer().getBlockAt((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}
}
