package valdevia.updater;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.xml.parsers.DocumentBuilderFactory;

import org.bukkit.plugin.Plugin;
import org.w3c.dom.Element;

/**
 * Checks the plugin site's feed, <Config.update_url>/<slug>/files.rss, for a newer release. The
 * first item of the feed is the newest: its title ends in " v<version>" and its link is the jar.
 * A version other than the running one is saved into the server's update folder under the
 * plugin's file name, to be installed at the next start. The check is done by the constructor.
 */
public class Updater {
	public enum UpdateType { DEFAULT }
	public enum UpdateResult { SUCCESS, NO_UPDATE, FAIL }

	private static final int TIMEOUT_MILLIS = 5000;
	private UpdateResult result;

	public Updater(Plugin plugin, String slug, File file, UpdateType type, boolean announce) {
		try {
			Element item;
			try (InputStream in = open(plugin.getConfig().getString("Config.update_url") + "/" + slug + "/files.rss")) {
				item = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("item").item(0);
			}
			String title = item.getElementsByTagName("title").item(0).getTextContent().trim();
			if (!title.contains(" v")) { throw new IOException("No version in the feed's title '" + title + "'"); }
			String version = title.substring(title.lastIndexOf(" v") + 2);
			if (announce) { plugin.getLogger().info("Newest version: " + version + ", running: " + plugin.getDescription().getVersion()); }
			if (version.equals(plugin.getDescription().getVersion())) {
				result = UpdateResult.NO_UPDATE;
				return;
			}
			File target = new File(plugin.getServer().getUpdateFolderFile(), file.getName());
			target.getParentFile().mkdirs();
			try (InputStream in = open(item.getElementsByTagName("link").item(0).getTextContent().trim())) {
				Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			if (announce) { plugin.getLogger().info("Saved version " + version + " to " + target); }
			result = UpdateResult.SUCCESS;
		} catch (Exception e) {
			plugin.getLogger().warning("Update check failed: " + e);
			result = UpdateResult.FAIL;
		}
	}

	private static InputStream open(String address) throws IOException {
		URLConnection connection = new URL(address).openConnection();
		connection.setConnectTimeout(TIMEOUT_MILLIS);
		connection.setReadTimeout(TIMEOUT_MILLIS);
		return connection.getInputStream();
	}

	public UpdateResult getResult() {
		return result;
	}
}
