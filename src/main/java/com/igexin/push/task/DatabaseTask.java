/*
 * Base for scheduled tasks that work on the SDK's SQLite database. run opens the writable database
 * from the core manager, calls the subclass's execute, and then, if a callback is set, schedules
 * it and runs pending tasks. Subclasses may set cursor, which cleanup closes.
 */
package com.igexin.push.task;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.framework.core.scheduler.TaskScheduler;
import com.igexin.framework.core.task.BaseTask;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.CoreManager;

public abstract class DatabaseTask extends BaseTask {

    private static final String TAG = SdkConfig.TAG;
    protected ContentValues values;
    protected SQLiteDatabase db;
    public DatabaseCallback callback;
    protected Cursor cursor;

    public DatabaseTask() {
        super(1);
    }

    public DatabaseTask(ContentValues args) {
        super(1);
        this.values = args;
    }

    @Override
    public void run() {
        super.run();
        // db is assigned before execute, so subclasses can rely on it there.
        db = CoreManager.getInstance().getDatabaseHelper().getWritableDatabase();
        execute();

        // The callback is scheduled only after execute returns, and runPending makes the scheduler
        // run it right away.
        if(callback != null){
            TaskScheduler.getInstance().schedule(callback);
            TaskScheduler.getInstance().runPending();
        }

    }

    @Override
    protected void onFailed() {

    }

    public abstract void execute();

    // Fixed priority shared by all database tasks.
    @Override
    public final int getPriority() {
        return -2147483640;
    }

    @Override
    public void cleanup() {
        super.cleanup();
        // A cursor a subclass left open is closed here; an error while closing is printed and not
        // rethrown.
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void cancel() {
        // Only flags are set; an execute already running is not interrupted.
        isCancelled = true;
        isStopped = true;
    }
}
