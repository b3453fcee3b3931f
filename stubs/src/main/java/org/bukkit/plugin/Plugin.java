// Stand-in of the Bukkit API (not the real one): built beside the plugin, never shipped.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
	Server getServer();

	PluginDescriptionFile getDescription();

	boolean isEnabled();

	FileConfiguration getConfig();

	File getDataFolder();

	Logger getLogger();
}
