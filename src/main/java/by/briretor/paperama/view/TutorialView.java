/*
 * A base for tutorial overlay images: it fades itself out when a local FIRST_FOLD broadcast
 * arrives, stays square, and lets touches through. The receiver exists only while the view is
 * attached. onAttachedToWindow registers it with the application-wide LocalBroadcastManager, and
 * onDetachedFromWindow removes it.
 */
package by.briretor.paperama.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import by.briretor.paperama.animation.AnimationEndAdapter;
import by.briretor.paperama.util.Logger;

public abstract class TutorialView extends ImageView {
    private static final String TAG = TutorialView.class.getSimpleName();

    private final BroadcastReceiver fadeReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // A view already hidden by an earlier fade ignores the broadcast.
            if (getVisibility() != View.VISIBLE) return;

            final AlphaAnimation fadeOutAnimation = new AlphaAnimation(1f, 0f);

            fadeOutAnimation.setDuration(500);
            // Holds alpha at 0 after the 500 ms fade until the callback hides the view. Clearing
            // the animation afterwards lets a later VISIBLE show the view at full alpha.
            fadeOutAnimation.setFillAfter(true);
            fadeOutAnimation.setAnimationListener(new AnimationEndAdapter() {
                @Override
                public final void onAnimationEnd(final Animation animation) {
                    setVisibility(INVISIBLE);
                    clearAnimation();
                }
            });

            startAnimation(fadeOutAnimation);

            Logger.log(TAG, "tutorial fade out animation started");
        }
    };

    public TutorialView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        final IntentFilter filter = new IntentFilter("by.briretor.paperama.view.FIRST_FOLD");
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).registerReceiver(fadeReceiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).unregisterReceiver(fadeReceiver);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // For example, a 300x200 measure becomes 200x200.
        int minDimension = Math.min(getMeasuredHeight(), getMeasuredWidth());

        setMeasuredDimension(minDimension, minDimension);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Never consumes a touch, so touches reach the views underneath.
        return false;
    }
}
