package com.igexin.push.task;

import com.igexin.framework.core.task.BaseTask;

/**
 * Stand-in for the push SDK's task run after a database task.
 */
public abstract class DatabaseCallback extends BaseTask {

    public DatabaseCallback() {
        super(0);
    }
}
