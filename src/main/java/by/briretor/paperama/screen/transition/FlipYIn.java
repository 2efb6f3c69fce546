/*
 * Draws the entering half of a horizontal flip. Each frame draws the screen rotated about the Y
 * axis from 90 degrees back to flat as progress goes from 0 to 1, shaded by 1 - progress. It then
 * redraws the right half unrotated on top.
 */
package by.briretor.paperama.screen.transition;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;

import by.briretor.paperama.screen.Screen;

public final class FlipYIn extends ScreenTransition {

	@Override
	public final void draw(float progress, Canvas canvas, Screen screen,
			int w, int h) {

		matrix.reset();
		camera.save();
		camera.rotateY(90 - progress * 90);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-w / 2, -h / 2);
		matrix.postTranslate(w / 2, h / 2);
		canvas.setMatrix(matrix);
		screen.drawContent(canvas);
		drawShade(canvas, 1 - progress, w, h);
		// [w/2 : h]
		canvas.setMatrix(identityMatrix);
		// Draws the right half flat over the turning image; save and restore drop the clip
		// afterwards.
		canvas.save();
		canvas.clipRect(w / 2, 0, w, h);
		screen.drawContent(canvas);
		canvas.restore();

	}

	private final Camera camera = new Camera();
	private final Matrix matrix = new Matrix();

}
