package com.igexin.framework.core.scheduler;

import com.igexin.framework.core.task.BaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the push SDK's scheduler: keeps scheduled tasks and runs them on request.
 */
public class TaskScheduler {

    private static final TaskScheduler INSTANCE = new TaskScheduler();
    private final List<BaseTask> pending = new ArrayList<>();

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public synchronized boolean schedule(BaseTask task) {
        return pending.add(task);
    }

    public void runPending() {
        List<BaseTask> tasks;
        synchronized (this) {
            tasks = new ArrayList<>(pending);
            pending.clear();
        }
        for (BaseTask task : tasks) {
            task.run();
        }
    }
}
