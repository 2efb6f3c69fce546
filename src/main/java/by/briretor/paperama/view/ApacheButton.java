/*
 * A button that plays the app's own click sound, uppercases its text and draws an extra overlay
 * while pressed. The overlay comes from the android:src layout attribute and is sized to the whole
 * view whenever the size changes. The button registers itself as its own click listener, so the
 * sound plays on every click, and then forwards the click to any listener the caller set.
 */
package by.briretor.paperama.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import by.briretor.paperama.font.FontLoader;
import by.briretor.paperama.sound.SoundManager;

import com.belvonix.paperama.R;

@SuppressLint("DefaultLocale")
public class ApacheButton extends Button implements View.OnClickListener {

    private OnClickListener clickListener;
    private Drawable pressedDrawable;

    public ApacheButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ApacheButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    @SuppressWarnings("deprecation")
    private void init(AttributeSet attrs) {
        // Outside the layout editor the default app font is applied; in the editor the text size
        // is halved instead.
        if (!isInEditMode()) {
            setTypeface(FontLoader.getDefaultTypeface(getContext()));
        } else {
            setTextSize(getTextSize() / 2);
        }
        // Reads android:src from the layout; pressedDrawable stays null when the attribute is
        // absent, and onDraw then skips the overlay.
        TypedArray a = getContext().obtainStyledAttributes(attrs, new int[] { android.R.attr.src });
        pressedDrawable = a.getDrawable(0);
        a.recycle();

        // Calls super directly because this class's setOnClickListener only stores the caller's
        // listener and never registers anything with the view.
        super.setOnClickListener(this);

        // Turns off the platform click sound so that only the SoundManager sound is heard.
        setSoundEffectsEnabled(false);
    }

    @Override
    public void onClick(View v) {
        SoundManager.getInstance(getContext()).playSound(R.raw.sound_button_click);
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The overlay is drawn after the normal button content, so it sits on top of the text and
        // background.
        if (isPressed() && pressedDrawable != null) {
            pressedDrawable.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pressedDrawable != null) {
            pressedDrawable.setBounds(0, 0, w, h);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Only stores the listener; the view's real listener stays this object, set in init, so
        // the sound still plays first.
        clickListener = onClickListener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Uppercasing uses the default locale.
        super.setText(text.toString().toUpperCase(), type);
    }
}
