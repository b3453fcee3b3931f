// Stand-in of the Bukkit API (not the real one): built beside the plugin, never shipped.
package org.bukkit.scheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

/**
 * Runs timer tasks, in ticks of 50 ms, and what callSyncMethod hands it on the server's main thread,
 * one thing at a time, until the server stops.
 */
public class BukkitScheduler {
	private static final long TICK_MILLIS = 50;
	private final ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "Server thread");
			thread.setDaemon(true);
			return thread;
		}
	});

	public BukkitTask runTaskTimer(final Plugin plugin, final Runnable task, long delay, long period) {
		return new BukkitTask(mainThread.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} catch (RuntimeException e) {
					plugin.getLogger().log(Level.SEVERE, "A timer task failed", e);
				}
			}
		}, delay * TICK_MILLIS, period * TICK_MILLIS, TimeUnit.MILLISECONDS));
	}

	public <T> Future<T> callSyncMethod(Plugin plugin, Callable<T> task) {
		return mainThread.submit(task);
	}

	public void cancelAllTasks() {
		mainThread.shutdown();
	}
}
