// Stand-in for the Bukkit API, not the real thing: only what CrackedLogin calls.
package org.bukkit.scheduler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

/** Runs repeating tasks on a daemon thread, a tick being 50 ms, and each delayed async task on a daemon thread of its own. */
public class BukkitScheduler {
	final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(task -> {
		Thread thread = new Thread(task, "scheduler");
		thread.setDaemon(true);
		return thread;
	});
	final Map<Integer, Future<?>> tasks = new ConcurrentHashMap<>();
	int lastId;

	public synchronized int scheduleAsyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.put(++lastId, executor.scheduleAtFixedRate(task, delay * 50, period * 50, TimeUnit.MILLISECONDS));
		return lastId;
	}

	/** Runs the task once on a thread of its own; what it throws is printed, as a server logs it. */
	public synchronized int scheduleAsyncDelayedTask(JavaPlugin plugin, Runnable task) {
		int id = ++lastId;
		Thread thread = new Thread(() -> {
			try {
				task.run();
			} catch (RuntimeException e) {
				System.out.println("Task " + id + " threw " + e);
			}
		}, "async task " + id);
		thread.setDaemon(true);
		thread.start();
		return id;
	}

	public void cancelTask(int id) {
		Future<?> task = tasks.remove(id);
		if (task != null) {
			task.cancel(false);
		}
	}

	public void cancelTasks() {
		tasks.keySet().forEach(this::cancelTask);
	}
}
