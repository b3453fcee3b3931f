// Stand-in of the Vault API (not the real one): built beside the plugin, never shipped.
package net.milkbowl.vault;

import org.bukkit.plugin.java.JavaPlugin;

/** The plugin named "Vault": other plugins reach the Economy through the ServicesManager. */
public class Vault extends JavaPlugin {}
