// Stand-in for Paper's BukkitTask: a task of the stand-in scheduler.
package org.bukkit.scheduler;

public class BukkitTask {
    private final int taskId;
    final Runnable runnable;
    final long period;
    long nextTick;
    private volatile boolean cancelled;

    BukkitTask(int taskId, Runnable runnable, long nextTick, long period) {
        this.taskId = taskId;
        this.runnable = runnable;
        this.nextTick = nextTick;
        this.period = period;
    }

    public int getTaskId() {
        return taskId;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
