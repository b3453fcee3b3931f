// Stand-in of the Bukkit API (not the real one): built beside the plugin, never shipped.
package org.bukkit.scheduler;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

/** Runs tasks on a timer of 50 ms ticks, off the main thread, until the server stops. */
public class BukkitScheduler {
	private static final long TICK_MILLIS = 50;
	private final Timer timer = new Timer("Scheduler", true);

	public BukkitTask runTaskTimerAsynchronously(final Plugin plugin, final Runnable task, long delay, long period) {
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				try {
					task.run();
				} catch (RuntimeException e) {
					plugin.getLogger().log(Level.SEVERE, "A timer task failed", e);
				}
			}
		};
		timer.scheduleAtFixedRate(timerTask, delay * TICK_MILLIS, period * TICK_MILLIS);
		return new BukkitTask(timerTask);
	}

	public void cancelAllTasks() {
		timer.cancel();
	}
}
