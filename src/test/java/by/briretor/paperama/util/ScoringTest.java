/*
 * Robolectric tests for turning pixel counts into a score with ProgressCalculator and for the
 * grade each score gets from ScoreGrader. The score helper fetches the WindowManager itself and
 * passes every count and flag straight through. The worked cases show that the score falls
 * linearly with errors above a ratio of 0.75 and with its square below that, that bare pattern
 * pixels and pixels outside weigh the same, and that each full flag turns any error of its own
 * kind into a score of 0.
 */
package by.briretor.paperama.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import by.briretor.paperama.util.ScoreGrader.Grade;

/** The score a level gets from its pixel counts, on the default (small) test screen. */
@RunWith(RobolectricTestRunner.class)
public class ScoringTest {

	/**
	 * The arguments are in ProgressCalculator's order; a multiplier of -1 leaves its count
	 * unscaled.
	 */
	private int score(int square, int pattern, int uncovered, int outside, boolean innerFull,
			boolean outerFull, float outerMult, float innerMult) {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.WINDOW_SERVICE);
		return ProgressCalculator.calculateProgress(wm, square, pattern, uncovered, outside,
				innerFull, outerFull, outerMult, innerMult);
	}

	@Test
	public void scoreFollowsPixelCounts() {
		// With no pattern pixels the score is 0.
		assertEquals(0, score(100, 0, 0, 0, false, false, -1, -1));
		assertEquals(100, score(100, 3000, 0, 0, false, false, -1, -1));
		// linear above 0.75: 1 - 250/3000 = 0.9167
		assertEquals(92, score(100, 3000, 250, 0, false, false, -1, -1));
		// squared below 0.75: 0.5 -> 25
		assertEquals(25, score(100, 3000, 1500, 0, false, false, -1, -1));
		// 6000 bare pixels against a 3000-pixel pattern drive the ratio below zero, and the score
		// stops at 0.
		assertEquals(0, score(100, 3000, 6000, 0, false, false, -1, -1));
		// a small pattern weights errors by its occupation 0.145: 1 - 145/300 -> 27
		assertEquals(27, score(100, 300, 0, 1000, false, false, -1, -1));
		// With outerFull set, the same 1000 outside pixels give 0 instead of 27.
		assertEquals(0, score(100, 300, 0, 1000, false, true, -1, -1));
		// Bare pattern pixels count the same as pixels outside: 1000 of either gives 27.
		assertEquals(27, score(100, 300, 1000, 0, false, false, -1, -1));
		// With innerFull set, any bare pattern pixels give 0.
		assertEquals(0, score(100, 300, 1000, 0, true, false, -1, -1));
		// multipliers scale the counts: 2000 * 0.5 outside counts as 1000
		assertEquals(27, score(100, 300, 0, 2000, false, false, 0.5f, -1));
		assertEquals(27, score(100, 300, 2000, 0, false, false, -1, 0.5f));
	}

	@Test
	public void gradeBoundaries() {
		// Grades by score: 97 and above, 90 to 96, 80 to 89, and 79 or less fails.
		assertEquals(Grade.AWESAME, ScoreGrader.gradeOf(97));
		assertEquals(Grade.GOOD, ScoreGrader.gradeOf(96));
		assertEquals(Grade.GOOD, ScoreGrader.gradeOf(90));
		assertEquals(Grade.OK, ScoreGrader.gradeOf(89));
		assertEquals(Grade.OK, ScoreGrader.gradeOf(80));
		assertEquals(Grade.FAIL, ScoreGrader.gradeOf(79));
	}
}
