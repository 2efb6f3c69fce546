/*
 * Plays a five-frame splash animation: it decodes one bitmap per frame, draws it scaled to the
 * view height, and schedules its own redraws. frameIndex is the state that restart, reset and
 * onDraw share. Integer.MIN_VALUE means idle, so draws only repaint the current bitmap; -1 means
 * about to start; 0 to 4 is the frame on screen. Each onDraw either waits out the current frame's
 * delay or advances one frame and recycles the previous bitmap. Showing the last frame notifies
 * the listener instead of scheduling another redraw.
 */
package by.briretor.paperama.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import by.briretor.paperama.util.Logger;

import com.belvonix.paperama.R;

public class ScaledLogoView extends View {
    public static interface FinishListener {
        public void onFinished();
    }

    private final int[] frameResIds = {
            R.drawable.splash_frame_1,
            R.drawable.splash_frame_2,
            R.drawable.splash_frame_3,
            R.drawable.splash_frame_4,
            R.drawable.splash_frame_5
    };
    /**
     * Entry i is how long frame i stays before the next one, and the first entry holds the start
     * delay. Layout editor previews get a single zero entry and read no resources.
     */
    private final int[] frameDelays;
    private Bitmap currentFrame;
    private FinishListener listener;
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();
    /**
     * Starts idle, so any draw before restart only repaints currentFrame, which is null at first
     * and draws nothing.
     */
    private int frameIndex = Integer.MIN_VALUE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * elapsedRealtime in ms at which the current frame appeared; -1 until the first frame is
     * shown.
     */
    private long frameShownTime = -1;

    public ScaledLogoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            final int startDelay = getResources().getInteger(R.integer.splash_transformation_start_delay);
            final int frameDelay = getResources().getInteger(R.integer.splash_transformation_frame_delay);
            frameDelays = new int[]{
                    startDelay,
                    frameDelay,
                    frameDelay,
                    frameDelay,
                    frameDelay
            };
        } else {
            frameDelays = new int[]{0};
        }
    }

    // scales the frame to the view height and centers it horizontally
    private void drawFrame(final Canvas canvas, final Bitmap frame) {
        if (frame == null || frame.isRecycled()) {
            return;
        }

        srcRect.top = 0;
        srcRect.left = 0;
        srcRect.bottom = frame.getHeight();
        srcRect.right = frame.getWidth();

        // Keeps the aspect ratio at full view height. For example, a 200x100 frame in a 400x150
        // view gives newWidth 300 and leftOffset 50. A view narrower than newWidth gives a
        // negative offset, which crops both sides equally.
        final int newWidth  = Math.round(getHeight() / (float) frame.getHeight()  * frame.getWidth());
        final float leftOffset = (getWidth() - newWidth) / 2f;

        dstRect.top = 0;
        dstRect.left = Math.round(leftOffset);
        dstRect.bottom = getHeight();
        dstRect.right = dstRect.left + newWidth;

        canvas.drawBitmap(frame, srcRect, dstRect, paint);
    }

    /**
     * Sums every entry, including the last frame's delay, which onDraw never waits on. A 500 ms
     * start delay and a 100 ms frame delay give 900.
     */
    public final int getTotalDelay() {
        int totalDelay = 0;

        for (int delay : frameDelays) {
            totalDelay += delay;
        }

        return totalDelay;
    }

    public final void setListener(final FinishListener listener) {
        this.listener = listener;
    }

    /**
     * Index -1 is out of range, so the next onDraw skips the wait check, shows frame 0 and
     * schedules frame 1 after the start delay.
     */
    public final void restart() {
        frameIndex = -1;
        frameShownTime = -1;
        invalidate();
    }

    /**
     * Freezes on the current bitmap; redraws that were already posted only repaint it.
     */
    public final void reset() {
        frameIndex = Integer.MIN_VALUE;
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(final Canvas canvas) {
        if (frameIndex == Integer.MIN_VALUE) {
            drawFrame(canvas, currentFrame);
            return;
        }

        if (frameIndex >= 0 && frameIndex < frameResIds.length) {
            final long elapsedTime = SystemClock.elapsedRealtime() - frameShownTime;

            // A redraw that comes early must not advance the animation, so the frame is repainted
            // and a redraw is posted for the time left.
            if (elapsedTime < frameDelays[frameIndex]) {
                final long remainingTime = frameDelays[frameIndex] - elapsedTime;

                Logger.log("Logo", "invalidated too fast, need to wait additional " + remainingTime);

                drawFrame(canvas, currentFrame);
                postInvalidateDelayed(remainingTime);

                return;
            }
        }

        frameIndex++;

        if (frameIndex >= frameResIds.length) {
            drawFrame(canvas, currentFrame);
            return;
        }

        final Bitmap prevFrame = currentFrame;

        currentFrame = BitmapFactory.decodeResource(getResources(), frameResIds[frameIndex]);
        drawFrame(canvas, currentFrame);

        frameShownTime = SystemClock.elapsedRealtime();

        // The old bitmap is recycled only after the new one is decoded and drawn, so currentFrame
        // never refers to a recycled bitmap here.
        if (prevFrame != null) {
            prevFrame.recycle();
        }

        // Frame 4 is the last index, so finishing is reported as soon as that frame appears, not
        // after its delay.
        if (frameIndex < frameDelays.length - 1) {
            postInvalidateDelayed(frameDelays[frameIndex]);
        } else if (listener != null) {
            listener.onFinished();
        }

        Logger.log("Logo", "frame displayed: " + frameIndex);
    }

    @Override
    public void setVisibility(final int visibility) {
        super.setVisibility(visibility);

        // Frees the bitmap when hidden. Idle draws then show nothing, because drawFrame ignores
        // null.
        if (visibility != VISIBLE && currentFrame != null) {
            currentFrame.recycle();
            currentFrame = null;
        }
    }
}
