// Stand-in of the Bukkit API (not the real one): built beside the plugin, never shipped.
package org.bukkit.event;

public abstract class Event {
	public enum Result { DENY, DEFAULT, ALLOW }
}
