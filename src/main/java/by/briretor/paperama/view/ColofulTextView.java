/*
 * A text view that gives each non-space character of its text its own colour, cycling through a
 * palette that subclasses supply. The palette is loaded once, on the first change of text. Every
 * new text is rebuilt as spans and set again.
 */
package by.briretor.paperama.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

public abstract class ColofulTextView extends ApacheTextView {

  /**
   * Remembers the last coloured text so that the setText call below, which fires onTextChanged
   * again with the same string, ends the repeat.
   */
  private CharSequence lastText;
  private int[] colors;

  public ColofulTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public ColofulTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Returns the palette; it is called once, outside the layout editor.
   */
  protected abstract int[] init();

  @Override
  protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
    super.onTextChanged(text, start, lengthBefore, lengthAfter);

    String newText = text.toString();
    if (!newText.equals(lastText)) {
      lastText = newText;

      if (colors == null) {
        if (!isInEditMode()) {
          colors = init();
        } else {
          colors = new int[] { Color.GREEN, Color.RED };
        }
      }

      Spannable spannable = new SpannableString(text);
      int color_index = 0;
      // Spaces keep their colour and do not move the palette index. With two colours, "AB C"
      // colours A with colour 0, B with colour 1 and C with colour 0.
      for (int i = 0; i < text.length(); i++) {
        if (text.charAt(i) == ' ') {
          continue;
        }
        spannable.setSpan(new ForegroundColorSpan(colors[color_index]), i, i + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        color_index = (color_index + 1) % colors.length;
      }

      setText(spannable);
    }
  }
}
