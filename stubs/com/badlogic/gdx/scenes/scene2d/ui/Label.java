package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Stand-in for scene2d's label: its text, style with the font and font scale, sized to the text.
 */
public class Label extends Actor {

    public static class LabelStyle {

        public BitmapFont font;
    }

    private final LabelStyle style;
    private CharSequence text;
    private float fontScale = 1f;

    public Label(CharSequence labelText, LabelStyle labelStyle) {
        style = labelStyle;
        setText(labelText);
    }

    public void setText(CharSequence labelText) {
        text = labelText;
        BitmapFont.TextBounds bounds = style.font.getBounds(text.toString());
        // Resized on every text change, unlike libGDX.
        setSize(bounds.width * fontScale, bounds.height * fontScale);
    }

    public void setFontScale(float scale) {
        fontScale = scale;
        setText(text);
    }
}
