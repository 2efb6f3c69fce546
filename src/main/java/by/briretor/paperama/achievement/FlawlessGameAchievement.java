/*
 * Unlocks when every level in the pack of the level just played has three or more stars, whichever
 * pack that is.
 */
package by.briretor.paperama.achievement;

import android.content.Context;

import by.briretor.paperama.PaperamaActivity;
import by.briretor.paperama.level.Level;
import by.briretor.paperama.level.LevelManager;

import com.belvonix.paperama.R;

public final class FlawlessGameAchievement extends AchievementBase {

    @Override
    public final boolean isEarned(PaperamaActivity activity, Level level, int score) {

        Context appContext = activity.getApplicationContext();
        LevelManager manager = LevelManager.getInstance(appContext);
        // Stars come from the LevelManager singleton's stored pack, and the score argument is not
        // used here.
        Iterable<Level> packLevels = manager.getPack(level.getPackTag()).getLevels();

        boolean allThreeStars = true;
        // The scan stops at the first level below three stars; an empty pack leaves allThreeStars
        // true and unlocks.
        for (Level packLevel : packLevels) {
            if (packLevel.getStars() < 3) {
                allThreeStars = false;
                break;
            }
        }

        if (allThreeStars) {
            unlock(activity);
            return true;
        }
        return false;
    }

    @Override
    protected final String getAchievementId(Context context) {
        return context.getString(R.string.achievement_flawless_game);
    }
}
