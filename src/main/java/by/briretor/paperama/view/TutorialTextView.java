/*
 * A tutorial overlay that shows an arrow image and draws hint text for one of two levels. setLevel
 * picks the arrow, strings, text alignment, size and padding. onDraw then draws level one's text
 * along an arc that onSizeChanged rebuilds, or level two's two lines at fixed fractions of the
 * size. It registers its own fade receiver as well as the one from TutorialView, both for the same
 * action, so each fold broadcast reaches both. The view stays square and ignores touches.
 */
package by.briretor.paperama.view;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;

import by.briretor.paperama.animation.AnimationEndAdapter;
import by.briretor.paperama.font.FontLoader;
import by.briretor.paperama.util.Logger;

import com.belvonix.paperama.R;

public class TutorialTextView extends TutorialView {
    private static final String TAG = TutorialTextView.class.getSimpleName();

    /**
     * White text with a 5 px black shadow centered on the glyphs; setLevel sets the alignment and
     * size.
     */
    private Paint textPaint = new Paint();

    private String text;
    /**
     * Set only for LEVEL_TWO and drawn only in that case.
     */
    private String secondText;
    private TutorialLevel level;
    /**
     * The top half of an oval, rebuilt in onSizeChanged; LEVEL_ONE text follows it.
     */
    private Path textPath = new Path();
    private RectF textBounds = new RectF();

    public enum TutorialLevel {
        LEVEL_ONE,
        LEVEL_TWO,
    }

    /**
     * When the fold broadcast arrives while the view is visible, the view fades out over 500 ms.
     * fillAfter keeps it transparent until the end callback sets INVISIBLE and clears the
     * animation, so it never flashes back to full alpha in between.
     */
    private final BroadcastReceiver textFadeReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (getVisibility() != View.VISIBLE) return;

            final AlphaAnimation fadeOutAnimation = new AlphaAnimation(1f, 0f);

            fadeOutAnimation.setDuration(500);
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

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public TutorialTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        setLevel(TutorialLevel.LEVEL_ONE);

        // setLayerType exists only from Honeycomb on, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        textPaint.setTypeface(FontLoader.getTypeface(FontLoader.FontType.COMICS, getContext()));
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setShadowLayer(5, 0, 0, Color.BLACK);
    }

    /**
     * level must not be null, because a switch on null throws NullPointerException. Switching back
     * to LEVEL_ONE keeps the earlier secondText, which is then not drawn.
     */
    public final void setLevel(final TutorialLevel level) {
        this.level = level;

        switch (level) {
            case LEVEL_ONE:
                setImageResource(R.drawable.diagonal_arrow);
                text = getResources().getString(R.string.tutorial_level_1);

                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.tutorial_text_size));

                int paddingBottom = getResources().getDimensionPixelSize(R.dimen.game_paper_margin_bottom);
                // Vertical padding uses the game paper margins; LEVEL_TWO sets the padding back to
                // zero.
                setPadding(0, getResources().getDimensionPixelSize(R.dimen.game_paper_margin_top), 0, paddingBottom);

                break;

            case LEVEL_TWO:
                setImageResource(R.drawable.horizontal_arrow);
                text = getResources().getString(R.string.tutorial_level_2_part_1);
                secondText = getResources().getString(R.string.tutorial_level_2_part_2);
                textPaint.setTextAlign(Paint.Align.LEFT);
                textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.tutorial_2_text_size));

                setPadding(0, 0, 0, 0);

                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        final IntentFilter filter = new IntentFilter("by.briretor.paperama.view.FIRST_FOLD");
        // Registered with the application context's manager and removed from the same manager on
        // detach, so each attach and detach stays paired.
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).registerReceiver(textFadeReceiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).unregisterReceiver(textFadeReceiver);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (level != null) {
            switch (level) {
                case LEVEL_ONE:
                    canvas.save();
                    // Rotates 47 degrees clockwise about the view center, after super.onDraw has
                    // drawn the arrow. save and restore keep the rotation away from later drawing.
                    canvas.translate(getWidth()/2, getHeight()/2);
                    canvas.rotate(47);
                    canvas.translate(-getWidth()/2, -getHeight()/2);
                    canvas.drawTextOnPath(text, textPath, 0, 0, textPaint);
                    canvas.restore();

                    break;

                case LEVEL_TWO:
                    // For example, on a 400x400 view both lines start at x 92, with baselines at
                    // 322 and 362.
                    float xCoord = getWidth() * 0.23f;
                    float yCoord = getHeight() * 0.805f;
                    float delta = getHeight() * 0.1f;

                    canvas.drawText(text, xCoord, yCoord, textPaint);
                    canvas.drawText(secondText, xCoord, yCoord + delta, textPaint);

                    break;
            }
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int minDimension = Math.min(getMeasuredHeight(), getMeasuredWidth());

        setMeasuredDimension(minDimension, minDimension);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        textBounds.left = 0;
        textBounds.right = w;
        // The oval spans the full width and the middle 30% of the height, so a height of 400 gives
        // top 140 and bottom 260.
        textBounds.top = h * 0.35f;
        textBounds.bottom = h * 0.65f;

        textPath.reset();
        // Starting at -180 degrees, the left end, and sweeping 180 degrees clockwise traces the
        // top half, from the left end over the top to the right end.
        textPath.addArc(textBounds, -180, 180);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves every touch unhandled, so it goes on to the views beneath.
        return false;
    }

    @Override
    public void setVisibility(final int visibility) {
        super.setVisibility(visibility);
        Logger.log(TAG, "setVisibility: " + visibility);
    }
}
