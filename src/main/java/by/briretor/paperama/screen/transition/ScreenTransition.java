/*
 * Base for screen transitions: subclasses draw a screen for a progress value from 0 to 1 and can
 * darken the whole area with drawShade.
 */
package by.briretor.paperama.screen.transition;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import by.briretor.paperama.screen.Screen;

public abstract class ScreenTransition {

	public abstract void draw(float progress, Canvas canvas, Screen screen,
			int w, int h);

	/**
	 * Alpha is round(5 + 64 * phase), in black: phase 0 gives 5, 0.5 gives 37 and 1 gives 69.
	 */
	protected final void drawShade(Canvas canvas, float phase, int w, int h) {
		int alpha = Math.round(5 + phase * 64);
		int color = Color.argb(alpha, 0, 0, 0);
		shadowPaint.setColor(color);
		canvas.drawRect(0, 0, w, h, shadowPaint);
	}

	protected static final Matrix identityMatrix = new Matrix();

	private final Paint shadowPaint = new Paint();

}
