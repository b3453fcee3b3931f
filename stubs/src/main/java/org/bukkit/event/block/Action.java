// Stand-in of the Bukkit API (not the real one): built beside the plugin, never shipped.
package org.bukkit.event.block;

public enum Action { RIGHT_CLICK_BLOCK }
