// Stand-in of the Bukkit API (not the real one): built beside the plugin, never shipped.
package org.bukkit.event;

/** Handlers are called in this order; MONITOR last. */
public enum EventPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }
