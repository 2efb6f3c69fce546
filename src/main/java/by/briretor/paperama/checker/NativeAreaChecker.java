/*
 * Draws a pattern and a list of paths into an offscreen bitmap and hands the bitmap to a native
 * routine after each of two renderings. The first rendering leaves white only where no path covers
 * the pattern. The second leaves white only where paths fall outside the pattern. setPaths and
 * computeTotal queue requests to a private worker thread, which renders under this object's lock,
 * and results for the paths reach the listener through a runnable posted to the main thread.
 * getResult instead renders on the calling thread under the same lock. setSize must run before any
 * rendering.
 */
package by.briretor.paperama.checker;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import by.briretor.paperama.util.Logger;

import java.util.List;

public class NativeAreaChecker implements AreaChecker {
    
    static {
        System.loadLibrary("origami");
    }
    
    private static final String LOG_TAG = NativeAreaChecker.class.getSimpleName();
    
    private static final Path[] EMPTY_PATHS = new Path[0];
    
    private final Paint whitePaint;
    private final Paint blackPaint;
    
    public volatile Bitmap bitmap;
    private volatile Canvas canvas;
    
    private volatile Path[] paths;
    private volatile Path pattern;
    
    private volatile AreaListener listener;
    
    /**
     * Results for the current paths, written only by calculateWrongPixels under the lock; they
     * stay at MAX_VALUE until a pass with a pattern set has run.
     */
    private int[] wrongPixelCounts = new int[]{
            Integer.MAX_VALUE,
            Integer.MAX_VALUE
    };
    
    /**
     * Set by the computeTotal pass and MIN_VALUE until then. If that pass runs with no pattern,
     * tempCounts keeps its two MIN_VALUE entries, and their int sum wraps to 0.
     */
    private volatile int totalWrong = Integer.MIN_VALUE;
    private int[] tempCounts = {
            Integer.MIN_VALUE,
            Integer.MIN_VALUE,
    };
    
    /**
     * Runs on the main thread so listeners may touch views. The counts are read under the lock
     * that the worker holds while it rewrites them.
     */
    private final Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            final int uncovered, outside;
            synchronized (NativeAreaChecker.this) {
                uncovered = wrongPixelCounts[0];
                outside = wrongPixelCounts[1];
            }
            if (listener != null) {
                listener.onResult(totalWrong, uncovered, outside);
            }
        }
    };
    
    @SuppressLint("HandlerLeak")
    private final class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper) {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Recomputes for the latest paths snapshot. Any queued notification is dropped
                // before a new one is posted, so the main thread has at most one update waiting.
                case 1: {
                    Path[] workPaths = paths;
                    if (workPaths != null) {
                        calculateWrongPixels(workPaths, wrongPixelCounts);
                        mainHandler.removeCallbacks(notifyRunnable);
                        if (listener != null) {
                            mainHandler.post(notifyRunnable);
                        }
                    }
                    break;
                }
                // Renders the pattern with no paths over it into a separate array, so the counts
                // for the current paths are left untouched.
                case 2: {
                    calculateWrongPixels(EMPTY_PATHS, tempCounts);
                    totalWrong = tempCounts[0] + tempCounts[1];
                    break;
                }
            }
        }
    }
    
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    private final Handler worker;
    
    public NativeAreaChecker() {
        HandlerThread workerThread = new HandlerThread(LOG_TAG);
        workerThread.start();
        
        Looper looper = workerThread.getLooper();
        worker = new WorkerHandler(looper);
        
        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.FILL);
        
        blackPaint = new Paint();
        blackPaint.setColor(Color.BLACK);
        blackPaint.setStyle(Paint.Style.FILL);
    }
    
    /**
     * Synchronized so that setSize cannot replace the bitmap during a pass, and so that getResult
     * and the worker never draw at the same time. canvas exists only after setSize. With no
     * pattern the method returns at once and leaves target unchanged.
     */
    private synchronized void calculateWrongPixels(Path[] paths, int[] target) {
        if (pattern == null) {
            Logger.debug(LOG_TAG, "no pattern to calc wrong pixels");
            return;
        }
        
        // Pattern drawn white, then covered by the paths in black
        canvas.drawColor(Color.BLACK);
        canvas.drawPath(pattern, whitePaint);
        for (Path path : paths) {
            canvas.drawPath(path, blackPaint);
        }
        
        target[0] = calculate(bitmap);
        
        // Paths drawn white outside the pattern only
        canvas.save();
        canvas.drawColor(Color.BLACK);
        canvas.clipPath(pattern, Region.Op.DIFFERENCE);
        for (Path path : paths) {
            canvas.drawPath(path, whitePaint);
        }
        canvas.restore();
        
        target[1] = calculate(bitmap);
    }
    
    private synchronized native int calculate(Bitmap desiredBitmap);
    
    @Override
    public final void shutdown() {
        // Quitting the looper ends the worker thread; requests sent afterwards are not handled.
        worker.getLooper().quit();
    }
    
    @Override
    public final synchronized void setSize(int w, int h) {
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        canvas = new Canvas(bitmap);
    }
    
    @Override
    public final void setPattern(Path pattern) {
        // Keeps a copy, so later edits to the caller's path do not affect calculations.
        this.pattern = new Path(pattern);
    }
    
    @Override
    public final void setListener(AreaListener listener) {
        this.listener = listener;
    }
    
    @Override
    public final void setPaths(List<? extends Path> newPaths) {
        // A new array each time, so a calculation running on the worker keeps the paths it took.
        paths = newPaths.toArray(new Path[newPaths.size()]);
        // Removing the queued request first collapses a burst of updates into a single pass over
        // the newest array.
        worker.removeMessages(1);
        worker.sendEmptyMessage(1);
    }
    
    @Override
    public final void computeTotal() {
        worker.removeMessages(2);
        worker.sendEmptyMessage(2);
    }
    
    @Override
    public final synchronized int[] getResult() {
        // Runs a fresh pass on the calling thread, waiting on the lock if the worker is mid-pass.
        // The first entry is whatever the last completed computeTotal pass wrote.
        if (paths != null) {
            calculateWrongPixels(paths, wrongPixelCounts);
        }
        return new int[]{
                totalWrong,
                wrongPixelCounts[0],
                wrongPixelCounts[1]
        };
    }
}
