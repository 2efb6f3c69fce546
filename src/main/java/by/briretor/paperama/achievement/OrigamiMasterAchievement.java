/*
 * Unlocks once every level in the second pack has at least one star; plays in any other pack
 * return false without reading pack data.
 */
package by.briretor.paperama.achievement;

import android.content.Context;

import by.briretor.paperama.PaperamaActivity;
import by.briretor.paperama.level.Level;
import by.briretor.paperama.level.LevelManager;

import com.belvonix.paperama.R;

public final class OrigamiMasterAchievement extends AchievementBase {

    @Override
    public final boolean isEarned(PaperamaActivity activity, Level level, int score) {

        final Context appContext = activity.getApplicationContext();
        final String packTag = level.getPackTag();

        // Uses the second pack's tag resource; the first and third packs have their own
        // achievements.
        if (!appContext.getString(R.string.packs_box_levels_tag_second).equals(packTag)) {
            return false;
        }

        final LevelManager manager = LevelManager.getInstance(appContext);
        final Iterable<Level> packLevels = manager.getPack(packTag).getLevels();

        boolean allSolved = true;
        for (Level packLevel : packLevels) {
            // Zero or negative stars means unsolved and stops the scan; an empty pack passes and
            // unlocks.
            if (packLevel.getStars() <= 0) {
                allSolved = false;
                break;
            }
        }

        // unlock stores the flags and contacts the service if the user is signed in; the true
        // result is not used by the registry.
        if (allSolved) {
            unlock(activity);
            return true;
        }
        return false;
    }

    @Override
    protected final String getAchievementId(Context context) {
        return context.getString(R.string.achievement_origami_master);
    }
}
