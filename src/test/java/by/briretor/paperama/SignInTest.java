/*
 * Robolectric tests that drive the launched program from its menu through Play Games sign-in,
 * achievement reporting and a cloud save round trip. Each test starts from the menu through
 * StartTest.startToMenu and works on the shared LevelManager. Sign-in always goes through the
 * prompt that the achievements button opens. An achievement counts as reported once its key reads
 * true in the "play_games_achievements" preferences. Launcher.run is called after every click or
 * call with effects that run later, so results are only read once that work has been allowed to
 * finish.
 */
package by.briretor.paperama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.belvonix.paperama.R;
import com.google.android.gms.games.achievement.AchievementsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import by.briretor.paperama.achievement.AchievementRegistry;
import by.briretor.paperama.level.Level;
import by.briretor.paperama.level.LevelManager;
import by.briretor.paperama.screen.Screen;
import by.briretor.paperama.state.CloudSave;

/** Sign-in, achievements and the cloud save, on the Play Games stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private PaperamaActivity activity;
    private LevelManager levels;

    @Before
    public void setUp() {
        activity = StartTest.startToMenu();
        // The manager the activity itself uses, so stars recorded here are the ones the
        // achievement checks and the cloud save see.
        levels = LevelManager.getInstance(activity);
    }

    /**
     * A key that was never written reads as false, so an achievement unlocked but never sent to
     * the service stays false here.
     */
    private boolean reported(String achievement) {
        return activity.getSharedPreferences("play_games_achievements", Context.MODE_PRIVATE)
                .getBoolean(achievement, false);
    }

    /**
     * While signed out, the achievements button shows a sign-in prompt rather than the list, and
     * the prompt's sign-in button completes the sign-in.
     */
    private void signInFromTheAchievementsButton() {
        activity.findViewById(R.id.menu_achievements).performClick();
        Launcher.run(300);
        // If no prompt is showing under this tag, the lookup gives null and the next line fails
        // the test.
        DialogFragment prompt = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(Screen.dialogTag);
        prompt.getDialog().findViewById(R.id.dialog_sign_in).performClick();
        Launcher.run(300);
    }

    /** Stars every level of the first pack, as solving them does, the last one through a win. */
    private void solveFirstPack() {
        for (Level level : levels.getPack("p1").getLevels()) {
            levels.recordStars(level, 1);
        }
        // Ending on a score of 85 rather than 100 unlocks the pack achievement without the
        // perfect-score one, which the first test checks.
        AchievementRegistry.checkLevel(activity, levels.getLevel("p1", 24), 85);
    }

    @Test
    public void apprenticeUnlockedOfflineIsReportedAtSignIn() {
        solveFirstPack();
        // The pack is finished while signed out, so the unlock can only be kept and sent later.
        assertFalse(activity.isSignedIn());
        assertFalse(reported("achievement_origami_apprentice"));

        signInFromTheAchievementsButton();
        assertTrue(activity.isSignedIn());
        assertTrue(reported("achievement_origami_apprentice"));
        // The winning score was 85, so only the apprentice achievement goes out at sign-in.
        assertFalse(reported("achievement_perfectness"));

        // Once signed in, the same button opens the achievements list instead of the prompt.
        activity.findViewById(R.id.menu_achievements).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(AchievementsActivity.class.getName(), list.getComponent().getClassName());
    }

    @Test
    public void unlockWhileSignedInIsReportedAtOnce() {
        signInFromTheAchievementsButton();
        // A score of exactly 100 on any level, here level 5, is enough to report the perfect-score
        // achievement right away.
        AchievementRegistry.checkLevel(activity, levels.getLevel("p1", 5), 100);
        assertTrue(reported("achievement_perfectness"));
    }

    @Test
    public void loadedSaveRaisesProgressButNeverLowersIt() throws Exception {
        signInFromTheAchievementsButton();
        // The saved progress is level 1 with one star and level 2 with three.
        levels.recordStars(levels.getLevel("p1", 1), 1);
        levels.recordStars(levels.getLevel("p1", 2), 3);
        CloudSave.saveGame(activity);
        // The save finishes off the test thread; the sleep and run give it time before the local
        // data is replaced.
        Thread.sleep(500);
        Launcher.run(100);

        // the game's own data is cleared, but for a better first level
        activity.getSharedPreferences("lvl", Context.MODE_PRIVATE).edit().clear()
                .putInt("level_p1_1_stars", 3).commit();
        // Reloads from the edited preferences as a fresh process would, so level 1 has 3 stars and
        // level 2 has none.
        levels = by.briretor.paperama.level.LevelsTest.load();
        assertEquals(0, levels.getLevelStars("p1", 2));

        CloudSave.loadGame(activity);
        // Polls for up to 100 rounds until the loaded save's stars for level 2 arrive.
        for (int i = 0; i < 100 && levels.getLevelStars("p1", 2) == 0; i++) {
            Thread.sleep(10);
            Launcher.run(16);
        }
        // The local 3 beats the saved 1 for level 1, while level 2 takes the saved 3, which also
        // opens level 3.
        assertEquals(3, levels.getLevelStars("p1", 1));
        assertEquals(3, levels.getLevelStars("p1", 2));
        assertTrue(levels.isLevelEnabled("p1", 3));
    }
}
