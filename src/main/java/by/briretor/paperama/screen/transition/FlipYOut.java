/*
 * Draws the leaving half of a horizontal flip. Each frame draws the screen rotated about the Y
 * axis from flat to -90 degrees as progress goes from 0 to 1, shaded by progress. It then redraws
 * the left half unrotated on top.
 */
package by.briretor.paperama.screen.transition;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;

import by.briretor.paperama.screen.Screen;

public final class FlipYOut extends ScreenTransition {

	@Override
	public final void draw(float progress, Canvas canvas, Screen screen,
			int w, int h) {

		matrix.reset();
		camera.save();
		camera.rotateY(-90 * progress);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-w / 2, -h / 2);
		matrix.postTranslate(w / 2, h / 2);
		canvas.setMatrix(matrix);
		screen.drawContent(canvas);
		// Shade alpha climbs from 5 at progress 0 to 69 at progress 1 as the page turns away.
		drawShade(canvas, progress, w, h);
		// [0: w/2 : h]
		canvas.setMatrix(identityMatrix);
		canvas.save();
		canvas.clipRect(0, 0, w / 2, h);
		screen.drawContent(canvas);
		canvas.restore();

	}

	private final Camera camera = new Camera();
	private final Matrix matrix = new Matrix();

}
