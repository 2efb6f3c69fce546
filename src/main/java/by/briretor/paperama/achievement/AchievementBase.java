/*
 * Records achievement unlocks in the "achiv_pref" shared preferences and passes them to the game
 * service through the activity. Each subclass decides in isEarned whether it has been earned and
 * then calls unlock. unlock sets a permanent unlocked flag, then either unlocks on the service or,
 * when the user is signed out, sets a pending flag. syncUnlock later replays pending unlocks, and
 * isUnlocked reads the permanent flag. Both keys come from the concrete class's simple name, so
 * each subclass gets its own pair.
 */
package by.briretor.paperama.achievement;

import android.content.Context;
import android.content.SharedPreferences;

import by.briretor.paperama.PaperamaActivity;
import by.briretor.paperama.ParentActivity;
import by.briretor.paperama.level.Level;
import by.briretor.paperama.util.Logger;

public abstract class AchievementBase {

    private static final String TAG = AchievementBase.class.getSimpleName();

    public abstract boolean isEarned(PaperamaActivity activity, Level level, int score);
    protected abstract String getAchievementId(Context context);

    /**
     * Permanent flag key, e.g. "FlawlessGameAchievement_key"; renaming a subclass changes the key
     * and loses its stored state.
     */
    private String getPrefKey() {
        return getClass().getSimpleName() + "_key";
    }

    /**
     * Pending-sync key; true means it was unlocked while signed out and not yet sent to the
     * service.
     */
    private String getLocalKey() {
        return getClass().getSimpleName() + "_local_key";
    }

    protected final void unlock(PaperamaActivity activity) {

        final String key = getPrefKey();
        final String localKey = getLocalKey();
        final String achievementId = getAchievementId(activity.getApplicationContext());

        SharedPreferences prefs =
                activity.getSharedPreferences("achiv_pref", Context.MODE_PRIVATE);

        // An already unlocked achievement returns here, so this path never asks the service twice.
        if (prefs.getBoolean(key, false)) {
            Logger.debug(TAG, key + " already unlocked");
            return;
        }

        // The permanent flag is committed before the service call, so a signed-out unlock still
        // counts as unlocked locally.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, true);
        editor.commit();

        recordUnlock(activity, localKey, achievementId);
    }

    private static void recordUnlock(ParentActivity activity, String localKey, String achievementId) {

        SharedPreferences prefs =
                activity.getSharedPreferences("achiv_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // When signed in, unlock on the service and clear the pending flag; otherwise set it so
        // syncUnlock retries later.
        if (activity.isSignedIn()) {
            Logger.debug(TAG, localKey + " unlocked, user was signed in");
            activity.unlockAchievement(achievementId);
            editor.putBoolean(localKey, false);
        } else {
            Logger.debug(TAG, localKey + " unlocked localy, user wasn't signed in");
            editor.putBoolean(localKey, true);
        }

        editor.commit();
    }

    public final void syncUnlock(ParentActivity activity) {
        Context context = activity.getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences("achiv_pref", Context.MODE_PRIVATE);
        // Only pending unlocks are replayed; recordUnlock clears the flag if the user is now
        // signed in and leaves it true otherwise.
        boolean needSync = prefs.getBoolean(getLocalKey(), false);
        if (needSync) {
            recordUnlock(activity, getLocalKey(), getAchievementId(context));
        }
    }

    public final boolean isUnlocked(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("achiv_pref", Context.MODE_PRIVATE);
        return prefs.getBoolean(getPrefKey(), false);
    }
}
