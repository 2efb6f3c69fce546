/*
 * Draws the leaving half of a vertical flip. Each frame draws the screen rotated about the X axis
 * from flat to 90 degrees as progress goes from 0 to 1, with the shade growing with progress. It
 * then redraws the top half unrotated on top.
 */
package by.briretor.paperama.screen.transition;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;

import by.briretor.paperama.screen.Screen;

public final class FlipXOut extends ScreenTransition {

	@Override
	public final void draw(float progress, Canvas canvas, Screen screen,
			int w, int h) {

		matrix.reset();
		// Save and restore keep each frame's rotation from piling up in the reused camera.
		camera.save();
		camera.rotateX(progress * 90);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-w / 2, -h / 2);
		matrix.postTranslate(w / 2, h / 2);
		canvas.setMatrix(matrix);
		screen.drawContent(canvas);
		drawShade(canvas, progress, w, h);
		// [0: 0: w: h/2]
		canvas.setMatrix(identityMatrix);
		canvas.save();
		canvas.clipRect(0, 0, w, h / 2);
		screen.drawContent(canvas);
		canvas.restore();

	}

	private final Camera camera = new Camera();
	private final Matrix matrix = new Matrix();

}
