/*
 * An ImageView that paints a short white string centered over its image, in the default typeface
 * except in the layout editor. setOverlayText accepts only non-null text and triggers a redraw;
 * onDraw draws the image first and then the text.
 */
package by.briretor.paperama.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import by.briretor.paperama.font.FontLoader;

import com.belvonix.paperama.R;

public class TextOverlayView extends ImageView {
    private String text = "0";
    private final float textSize = getResources().getDimensionPixelSize(R.dimen.game_info_item_desc_text_size);
    private final Paint paint = new Paint();

    public TextOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);

        if (!isInEditMode()) {
            paint.setTypeface(FontLoader.getDefaultTypeface(getContext()));
        }
    }

    public final String getOverlayText() {
        return text;
    }

    public final void setOverlayText(final String text) {
        if (text != null) {
            this.text = text;
            invalidate();
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        final float xCoord = getWidth() / 2F;
        // Ascent is negative, so this puts the baseline half the ascent below the center. Height
        // 100 and ascent -20 give y 60, which centers the span 40 to 60 above the baseline.
        final float yCoord = (getHeight() - paint.ascent()) / 2f;

        canvas.drawText(text, xCoord, yCoord, paint);
    }
}
