// Stand-in of the Bukkit API (not the real one): built beside the plugin, never shipped.
package org.bukkit.scheduler;

import java.util.concurrent.Future;

public class BukkitTask {
	private final Future<?> task;

	BukkitTask(Future<?> task) {
		this.task = task;
	}

	public void cancel() {
		task.cancel(false);
	}
}
