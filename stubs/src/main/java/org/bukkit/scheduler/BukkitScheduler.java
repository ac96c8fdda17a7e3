// Stand-in for Paper's scheduler. Sync tasks run when the stand-in server ticks. Async work runs on
// its own threads and is finished before the next tick's sync tasks run, so a run is repeatable.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private final List<Future<?>> asyncWork = new ArrayList<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "stand-in async");
        thread.setDaemon(true);
        return thread;
    });
    private long currentTick;
    private int nextTaskId = 1;

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(task, 1, -1);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(task, delay, -1);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, Math.max(1, period));
    }

    public synchronized BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        asyncWork.add(executor.submit(task));
        return new BukkitTask(nextTaskId++, task, currentTick, -1);
    }

    public synchronized void cancelTask(int taskId) {
        tasks.stream().filter(task -> task.getTaskId() == taskId).forEach(BukkitTask::cancel);
    }

    public synchronized void cancelTasks() {
        tasks.forEach(BukkitTask::cancel);
        tasks.clear();
    }

    private synchronized BukkitTask schedule(Runnable runnable, long delay, long period) {
        // A delay below one tick runs on the next tick.
        BukkitTask task = new BukkitTask(nextTaskId++, runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    /** One server tick: waits for the async work, then runs the sync tasks that are due. */
    public void tick() {
        List<Future<?>> pending;
        synchronized (this) {
            pending = List.copyOf(asyncWork);
            asyncWork.clear();
        }
        for (Future<?> work : pending) {
            try {
                work.get();
            } catch (InterruptedException | ExecutionException ex) {
                throw new IllegalStateException("Async task failed", ex);
            }
        }
        List<BukkitTask> due;
        synchronized (this) {
            currentTick++;
            due = tasks.stream().filter(task -> task.nextTick <= currentTick).toList();
        }
        for (BukkitTask task : due) {
            if (task.isCancelled()) {
                continue;
            }
            if (task.period < 0) {
                task.cancel();
            } else {
                task.nextTick += task.period;
            }
            task.runnable.run();
        }
        synchronized (this) {
            tasks.removeIf(BukkitTask::isCancelled);
        }
    }
}
