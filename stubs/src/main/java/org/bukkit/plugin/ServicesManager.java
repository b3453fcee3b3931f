// Stand-in of the Bukkit API (not the real one): built beside the plugin, never shipped.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The services that plugins offer one another; load gives the provider of highest priority. */
public class ServicesManager {
	private final List<Registration> registrations = new ArrayList<Registration>();

	public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
		registrations.add(new Registration(service, provider, plugin, priority));
	}

	public <T> T load(Class<T> service) {
		Registration best = null;
		for (Registration registration : registrations) {
			if (registration.service == service && (best == null || registration.priority.compareTo(best.priority) > 0)) {
				best = registration;
			}
		}
		return best == null ? null : service.cast(best.provider);
	}

	public void unregisterAll(Plugin plugin) {
		for (Iterator<Registration> it = registrations.iterator(); it.hasNext();) {
			if (it.next().plugin == plugin) {
				it.remove();
			}
		}
	}

	private static class Registration {
		final Class<?> service;
		final Object provider;
		final Plugin plugin;
		final ServicePriority priority;

		Registration(Class<?> service, Object provider, Plugin plugin, ServicePriority priority) {
			this.service = service;
			this.provider = provider;
			this.plugin = plugin;
			this.priority = priority;
		}
	}
}
