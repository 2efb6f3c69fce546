package com.badlogic.gdx.graphics.g2d;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Stand-in for libGDX's bitmap font: measures text (a) with the font file's real metrics at its
 * scale (b); its alpha (a) and drawing (a) have no effect, as nothing is drawn.
 */
public class c_2 {

    /** A text's bounds: width a, height b. */
    public static class d {

        public float a;
        public float b;
    }

    private final Paint paint = new Paint();
    private float scale = 1f;

    public c_2(Typeface typeface, int size) {
        paint.setTypeface(typeface);
        paint.setTextSize(size);
    }

    public d a(String text) {
        d bounds = new d();
        bounds.a = paint.measureText(text) * scale;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        bounds.b = (metrics.descent - metrics.ascent) * scale;
        return bounds;
    }

    public void a(float newAlpha) {
    }

    public void a(l batch, String text, float x, float y) {
        batch.draw();
    }

    public void b(float newScale) {
        scale = newScale;
    }

    public void b() {
    }
}
