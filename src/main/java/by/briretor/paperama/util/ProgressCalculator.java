/*
 * Turns a level's filled node count and time figures into a 0 to 100 score, with a different curve
 * for screens whose diagonal is over six inches.
 */
package by.briretor.paperama.util;

import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class ProgressCalculator {

	private static float cachedScreenInches = -1;

	/**
	 * Returns 0 when fillNodesCount is zero. Otherwise it scales the fill ratio toward 1, weights
	 * test and solve time by it, subtracts their share of fillNodesCount from 1 and squares low
	 * results. Example: small screen, gridSize 10, 30 filled nodes, testTime 5, solveTime 4, both
	 * scales 0, no modes. Occupation is 0.3/0.3*0.95+0.05 = 1 and time is 5+4 = 9. progressF is
	 * 1-9/30 = 0.7, below 0.75, so the result is round(0.49*100) = 49.
	 */
	public static int calculateProgress(WindowManager windowManager, int gridSize,
			int fillNodesCount, int solveTime, int testTime, boolean spiralMode,
			boolean twoPlayersMode, float bgScale, float spiralScale) {
		int progress = 0;
		if (fillNodesCount != 0) {
			boolean largeScreen = isLargeScreen(windowManager);
			float nodesOccupation = (float)fillNodesCount / (gridSize * gridSize);
			float neededOccupation = largeScreen ? 0.265f : 0.3f;
			float minProgress = largeScreen ? 0.085f : 0.05f;
			nodesOccupation /= neededOccupation;
			nodesOccupation *= 1 - minProgress;
			nodesOccupation += minProgress;
			if (nodesOccupation < minProgress) {
				nodesOccupation = minProgress;
			} else if (nodesOccupation >= 1) {
				nodesOccupation = 1;
			}
			if (bgScale > 0) {
				// The compound assignment truncates back to int, so testTime 5 with bgScale 1.5
				// becomes 7.
				testTime *= bgScale;
			}
			if (spiralScale > 0) {
				solveTime *= spiralScale;
			}
			int totalTime = 0;
			totalTime += twoPlayersMode ? testTime : Math.round(testTime * nodesOccupation);
			float progressF = spiralMode
					? 1.0f - (float)(totalTime + solveTime) / fillNodesCount
					: 1.0f - (float)(totalTime + Math.round(nodesOccupation * solveTime))
							/ fillNodesCount;
			// Squaring below the cutoff and taking the ceiling above it leaves a jump: on a small
			// screen 0.74 gives 55 but 0.75 gives 75.
			if (largeScreen) {
				if (progressF < 0) {
					progress = 0;
				} else if (progressF < 0.95f) {
					progress = (int)Math.round(Math.pow(progressF, 2) * 100);
				} else {
					progress = (int)Math.ceil(progressF * 100);
				}
			} else {
				if (progressF < 0) {
					progress = 0;
				} else if (progressF < 0.75f) {
					progress = (int)Math.round(Math.pow(progressF, 2) * 100);
				} else {
					progress = (int)Math.ceil(progressF * 100);
				}
			}
		}
		return progress;
	}

	/**
	 * The diagonal in inches comes from pixels divided by dpi on each axis. It is cached in a
	 * static for the whole process, so later calls ignore the WindowManager they pass.
	 */
	public static boolean isLargeScreen(WindowManager windowManager) {
		if (cachedScreenInches < 0) {
			DisplayMetrics metrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(metrics);
			cachedScreenInches = (float)Math.sqrt(
					Math.pow(metrics.widthPixels / metrics.xdpi, 2)
							+ Math.pow(metrics.heightPixels / metrics.ydpi, 2));
			Logger.log("ProgressCalculator", "screen size: " + cachedScreenInches);
		}
		return cachedScreenInches > 6f;
	}
}
