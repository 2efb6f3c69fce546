/*
 * A text view that uses the app's default font and plays the app's click sound before passing each
 * click on to a listener. Unlike ApacheButton, it registers itself only when setOnClickListener is
 * called, so a view that never gets a listener plays no sound.
 */
package by.briretor.paperama.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import by.briretor.paperama.font.FontLoader;
import by.briretor.paperama.sound.SoundManager;

import com.belvonix.paperama.R;

public class ApacheTextView extends TextView implements View.OnClickListener {

  private OnClickListener clickListener;

  public ApacheTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public ApacheTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    if (!isInEditMode()) {
      setTypeface(FontLoader.getDefaultTypeface(getContext()));
    } else {
      // In the layout editor the custom font is skipped and the text size is halved instead.
      setTextSize(getTextSize() / 2);
    }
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
  public void setOnClickListener(OnClickListener l) {
    // Puts this object in as the real listener and keeps the caller's listener, which may be null,
    // for onClick to call after the sound.
    super.setOnClickListener(this);
    clickListener = l;
  }
}
