package com.badlogic.gdx.graphics.g2d;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.badlogic.gdx.graphics.Color;

/**
 * Stand-in for libGDX's bitmap font: measures text with the font file's real metrics at its
 * scale; its colour and drawing have no effect, as nothing is drawn.
 */
public class BitmapFont {

    /** A text's bounds. */
    public static class TextBounds {

        public float width;
        public float height;
    }

    private final Paint paint = new Paint();
    private float scale = 1f;
    private final Color color = new Color(1, 1, 1, 1);

    public BitmapFont(Typeface typeface, int size) {
        paint.setTypeface(typeface);
        paint.setTextSize(size);
    }

    public TextBounds getBounds(String text) {
        TextBounds bounds = new TextBounds();
        bounds.width = paint.measureText(text) * scale;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // libGDX reports the cap height here, not ascent to descent.
        bounds.height = (metrics.descent - metrics.ascent) * scale;
        return bounds;
    }

    public Color getColor() {
        return color;
    }

    public void draw(SpriteBatch batch, String text, float x, float y) {
        batch.draw();
    }

    public void setScale(float newScale) {
        scale = newScale;
    }

    public void dispose() {
    }
}
