/*
 * Renders on the main looper, posting a frame about every 16 ms, whereas libGDX renders
 * continuously on its GL surface's own thread.
 */
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;

/**
 * Stand-in for libGDX's Android host: an activity whose initialize(listener) sets Gdx up, creates
 * the scene, renders it about every 16 ms on the main looper with the time passed as delta, hands
 * touches to the input processor, and disposes the scene when the activity is destroyed. Nothing
 * is drawn: the surface is a plain view.
 */
public class AndroidApplication extends Activity {

    private static final long FRAME_MILLIS = 16;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Graphics graphics = new Graphics();
    private final Input input = new Input();
    private ApplicationListener listener;
    private long lastFrame;
    private boolean running;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            graphics.setDeltaTime((now - lastFrame) / 1000f);
            lastFrame = now;
            listener.render();
            if (running) {
                handler.postDelayed(this, FRAME_MILLIS);
            }
        }
    };

    public void initialize(ApplicationListener applicationListener) {
        listener = applicationListener;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        graphics.setSize(metrics.widthPixels, metrics.heightPixels);
        Gdx.setUp(this, graphics, input);
        View surface = new View(this) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return touch(event);
            }
        };
        setContentView(surface);
        listener.create();
        listener.resize(metrics.widthPixels, metrics.heightPixels);
        lastFrame = SystemClock.uptimeMillis();
        running = true;
        handler.postDelayed(frame, FRAME_MILLIS);
    }

    private boolean touch(MotionEvent event) {
        InputProcessor processor = input.getInputProcessor();
        if (processor == null) {
            return false;
        }
        int index = event.getActionIndex();
        int x = (int) event.getX(index);
        int y = (int) event.getY(index);
        int pointer = event.getPointerId(index);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                processor.touchDown(x, y, pointer);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                processor.touchUp(x, y, pointer);
                break;
            // Only the pointer at the action index is reported on a move, whereas libGDX reports
            // every pointer in the event.
            case MotionEvent.ACTION_MOVE:
                processor.touchDragged(x, y, pointer);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        // The listener is not paused or resumed here, unlike libGDX, which calls its pause and
        // resume.
        super.onPause();
        running = false;
        handler.removeCallbacks(frame);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listener != null && !running) {
            running = true;
            lastFrame = SystemClock.uptimeMillis();
            handler.postDelayed(frame, FRAME_MILLIS);
        }
    }

    @Override
    protected void onDestroy() {
        running = false;
        handler.removeCallbacks(frame);
        if (listener != null) {
            listener.dispose();
            listener = null;
        }
        super.onDestroy();
    }
}
