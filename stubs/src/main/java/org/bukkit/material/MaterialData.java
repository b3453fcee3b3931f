// Stand-in of the Bukkit API (not the real one): built beside the plugin, never shipped.
package org.bukkit.material;

/** The data value of an item: for the legacy items here, the low byte of its durability. */
public class MaterialData {
	private final byte data;

	public MaterialData(byte data) {
		this.data = data;
	}

	public byte getData() {
		return data;
	}
}
