// Stand-in of the Bukkit API (not the real one): built beside the plugin, never shipped.
package org.bukkit.scheduler;

import java.util.TimerTask;

public class BukkitTask {
	private final TimerTask task;

	BukkitTask(TimerTask task) {
		this.task = task;
	}

	public void cancel() {
		task.cancel();
	}
}
