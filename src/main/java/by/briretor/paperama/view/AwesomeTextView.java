/*
 * A text view that applies the app's AWESOME font type, loaded through FontLoader.
 */
package by.briretor.paperama.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import by.briretor.paperama.font.FontLoader;

public class AwesomeTextView extends TextView {

    public AwesomeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AwesomeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The layout editor keeps the default font.
        if (!isInEditMode()) {
            setTypeface(FontLoader.getTypeface(FontLoader.FontType.AWESOME, getContext()));
        }
    }
}
