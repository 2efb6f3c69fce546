/*
 * Maps a score to a grade by checking the thresholds from highest down, so the first one met wins;
 * with the defaults, 95 grades GOOD and 79 grades FAIL.
 */
package by.briretor.paperama.util;

public final class ScoreGrader {

	public static int okThreshold = 80;
	public static int goodThreshold = 90;
	public static int awesomeThreshold = 97;

	public static enum Grade {
		FAIL,
		OK,
		GOOD,
		AWESAME
	}

	public static Grade gradeOf(int score) {
		Grade grade;
		if (score >= awesomeThreshold) {
			grade = Grade.AWESAME;
		} else if (score >= goodThreshold) {
			grade = Grade.GOOD;
		} else if (score >= okThreshold) {
			grade = Grade.OK;
		} else {
			grade = Grade.FAIL;
		}
		return grade;
	}
}
