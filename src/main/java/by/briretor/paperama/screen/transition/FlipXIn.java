/*
 * Draws the entering half of a vertical flip. Each frame draws the screen rotated about the X
 * axis, from 270 degrees (edge-on) back to flat as progress goes from 0 to 1, shaded by 1 -
 * progress. It then redraws the bottom half unrotated on top.
 */
package by.briretor.paperama.screen.transition;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;

import by.briretor.paperama.screen.Screen;

public final class FlipXIn extends ScreenTransition {

	@Override
	public final void draw(float progress, Canvas canvas, Screen screen,
			int w, int h) {

		matrix.reset();
		camera.save();
		camera.rotateX(270 + progress * 90);
		camera.getMatrix(matrix);
		camera.restore();
		// Moves the centre to the origin before the rotation and back after it, so a 480x800
		// screen turns about (240, 400).
		matrix.preTranslate(-w / 2, -h / 2);
		matrix.postTranslate(w / 2, h / 2);
		canvas.setMatrix(matrix);
		screen.drawContent(canvas);
		drawShade(canvas, 1 - progress, w, h);
		// [0: h/2 : h]
		canvas.setMatrix(identityMatrix);
		canvas.save();
		canvas.clipRect(0, h / 2, w, h);
		screen.drawContent(canvas);
		canvas.restore();

	}

	private final Camera camera = new Camera();
	private final Matrix matrix = new Matrix();

}
