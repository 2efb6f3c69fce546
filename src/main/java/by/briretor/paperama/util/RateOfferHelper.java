/*
 * Decides after a level result whether to offer the rate prompt, and records each offer in
 * SettingsManager. An offer needs a level number of 5 or more, fewer than two earlier offers, no
 * accepted offer and a GOOD or AWESAME grade. It also needs either no earlier offer or at least
 * seven levels since the last one. Each offer raises the count, stores the level number and adds
 * three hint points.
 */
package by.briretor.paperama.util;

import android.content.Context;

import by.briretor.paperama.level.Level;
import by.briretor.paperama.util.ScoreGrader.Grade;

public class RateOfferHelper {

	private static final String TAG = RateOfferHelper.class.getSimpleName();

	public static boolean tryOfferRate(Context context, Level level, int result) {
		boolean rateOffered = false;
		if (level == null) {
			Logger.error(TAG, "level info is null");
		} else if (level.getNumber() < 5) {
			Logger.log(TAG, "too early to show rate offer");
		} else {
			SettingsManager sm = SettingsManager.getInstance(context.getApplicationContext());
			int rateOfferCounts = sm.getRateOfferCounts();
			if (rateOfferCounts >= 2) {
				Logger.log(TAG, "rate offer already asked too much");
			} else {
				if (sm.isRateOfferAccepted()) {
					Logger.log(TAG, "rate offer already accepted");
				} else {
					Grade resultGrade = ScoreGrader.gradeOf(result);
					if (resultGrade != Grade.AWESAME && resultGrade != Grade.GOOD) {
						Logger.log(TAG, "result is too bad: " + resultGrade);
					} else {
						int lastLevelRateOffered = sm.getLastLevelRateOffered();
						// the stored value defaults to -1 when no offer was made yet
						if (lastLevelRateOffered <= 0) {
							Logger.log(TAG, "rate was never offered, offering it");
							sm.setRateOfferCounts(rateOfferCounts + 1);
							sm.setLastLevelRateOffered(level.getNumber());
							sm.setHintPoints(sm.getHintPoints() + 3);
							rateOffered = true;
						} else {
							// For example, with the last offer at level 6, level 12 gives a
							// distance of 6 and no offer, while level 13 gives 7 and an offer.
							int levelsOffset = level.getNumber() - lastLevelRateOffered;
							if (levelsOffset >= 7) {
								Logger.log(TAG, "rate is offered, distance is " + levelsOffset);
								sm.setRateOfferCounts(rateOfferCounts + 1);
								sm.setLastLevelRateOffered(level.getNumber());
								sm.setHintPoints(sm.getHintPoints() + 3);
								rateOffered = true;
							} else {
								Logger.log(TAG, "rate not offered, levels are too close, dist: "
										+ levelsOffset);
							}
						}
					}
				}
			}
		}
		return rateOffered;
	}
}
