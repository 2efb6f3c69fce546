package com.igexin.framework.core.task;

/**
 * Stand-in for the push SDK's task: a runnable with a priority that can be cancelled.
 */
public abstract class BaseTask implements Runnable {

    protected boolean isCancelled;
    protected boolean isStopped;
    private final int type;

    public BaseTask(int type) {
        this.type = type;
    }

    @Override
    public void run() {
    }

    protected void onFailed() {
    }

    public int getPriority() {
        return type;
    }

    public void cleanup() {
    }

    public void cancel() {
        isCancelled = true;
    }
}
