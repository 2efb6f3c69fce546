/*
 * Unlocks when the level just played scored 100 or more and the LevelManager's getHintOpened value
 * for that level is negative.
 */
package by.briretor.paperama.achievement;

import android.content.Context;

import by.briretor.paperama.PaperamaActivity;
import by.briretor.paperama.level.Level;
import by.briretor.paperama.level.LevelManager;

import com.belvonix.paperama.R;

public final class PerfectnessAchievement extends AchievementBase {

    @Override
    public final boolean isEarned(PaperamaActivity activity, Level level, int score) {

        LevelManager levelManager = LevelManager.getInstance(activity.getApplicationContext());
        String packTag = level.getPackTag();
        int levelNumber = level.getNumber();

        // Only a negative getHintOpened result qualifies; zero or any positive value fails the
        // check.
        boolean noAds = levelManager.getHintOpened(packTag, levelNumber) < 0;
        // The bound is inclusive: a score of exactly 100 qualifies and 99 does not.
        boolean enouthScore = score >= 100;

        if (noAds && enouthScore) {
            unlock(activity);
            return true;
        }
        return false;
    }

    @Override
    protected final String getAchievementId(Context context) {
        return context.getString(R.string.achievement_perfectness);
    }
}
