/*
 * Holds the fixed list of achievements and runs them after a level is scored or when syncing.
 * checkLevel skips tutorial play and asks each achievement not yet unlocked to evaluate itself.
 * syncAll replays pending offline unlocks for every entry.
 */
package by.briretor.paperama.achievement;

import android.content.Context;

import by.briretor.paperama.PaperamaActivity;
import by.briretor.paperama.ParentActivity;
import by.briretor.paperama.level.Level;
import by.briretor.paperama.util.Logger;

import com.belvonix.paperama.R;

public class AchievementRegistry {

    private static final String TAG = AchievementRegistry.class.getSimpleName();

    /**
     * Array order is evaluation order, and each entry is one shared instance reused for every
     * check.
     */
    private static final AchievementBase[] achievements = new AchievementBase[] {
            new FlawlessGameAchievement(),
            new PerfectnessAchievement(),
            new OrigamiApprenticeAchievement(),
            new OrigamiMasterAchievement(),
            new OrigamiExpertAchievement(),
    };

    public static void checkLevel(PaperamaActivity activity, Level level, int score) {
        final Context appContext = activity.getApplicationContext();
        // A null level counts as tutorial, which also keeps the subclasses from dereferencing it;
        // in the first pack, any level numbered below 3 counts as tutorial too.
        boolean tutorialLevel =
                level == null ||
                (appContext.getString(R.string.packs_box_levels_tag_first).equals(level.getPackTag())
                && level.getNumber() < 3);

        if (tutorialLevel) {
            Logger.debug(TAG, "level was tutorial");
            return;
        }

        for (AchievementBase achievement : achievements) {

            // Skipping unlocked entries avoids reloading pack data for achievements that can no
            // longer change.
            if (achievement.isUnlocked(appContext)) {
                continue;
            }

            // The boolean result is ignored; subclasses unlock themselves inside isEarned.
            achievement.isEarned(activity, level, score);
        }
    }

    public static void syncAll(ParentActivity activity) {
        for (AchievementBase achievement : achievements) {
            achievement.syncUnlock(activity);
        }
    }
}
