package com.badlogic.gdx.e.a.b;

import com.badlogic.gdx.e.a.b_2;

/**
 * Stand-in for scene2d's label: its text (a), style with the font (a_2.a) and font scale (i),
 * sized to the text.
 */
public class e extends b_2 {

    public static class a_2 {

        public com.badlogic.gdx.graphics.g2d.c_2 a;
    }

    private final a_2 style;
    private CharSequence text;
    private float fontScale = 1f;

    public e(CharSequence labelText, a_2 labelStyle) {
        style = labelStyle;
        a(labelText);
    }

    public void a(CharSequence labelText) {
        text = labelText;
        com.badlogic.gdx.graphics.g2d.c_2.d bounds = style.a.a(text.toString());
        c(bounds.a * fontScale, bounds.b * fontScale);
    }

    public void i(float scale) {
        fontScale = scale;
        a(text);
    }
}
