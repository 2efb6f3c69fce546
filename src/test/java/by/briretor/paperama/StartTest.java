/*
 * Robolectric tests for the launch, the menu and moving between screens: the splash ends on the
 * menu, levels that finish loading late still reach the grid, sound settings survive a restart,
 * and Back leads from each screen to its parent and finally closes the program. The screen being
 * shown is read as the id of the ScreenContainer's current screen. startToMenu and tap are also
 * used by the other test classes to reach a known starting point. Each navigation step is followed
 * by Launcher.run, long enough for the page flip to finish.
 */
package by.briretor.paperama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import by.briretor.paperama.level.LevelManager;
import by.briretor.paperama.screen.Screen;
import by.briretor.paperama.screen.ScreenContainer;

import com.belvonix.paperama.R;

/** The start from the launcher, the menu, and moving between the screens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private PaperamaActivity activity;
    private ScreenContainer screens;

    /** The launched program, run through its splash to the menu. */
    public static PaperamaActivity startToMenu() {
        // Launches the activity and runs past the splash, so callers start with the menu showing.
        PaperamaActivity activity = Launcher.launch().get();
        Launcher.run(5000);
        return activity;
    }

    @Before
    public void setUp() {
        activity = startToMenu();
        // The container whose current screen each assertion reads.
        screens = activity.getScreens();
    }

    private int current() {
        return screens.getCurrentScreen().getId();
    }

    /** Taps a view and lets the page flip run to its end. */
    static void tap(PaperamaActivity activity, int id) {
        View view = activity.findViewById(id);
        // Fails the test at once if the view is hidden, for example because the wrong screen is
        // showing, instead of clicking a view the player could not reach.
        assertTrue(view.isShown());
        view.performClick();
        Launcher.run(1000);
    }

    @Test
    public void splashEndsOnTheMenu() {
        assertEquals(R.id.screen_splash_menu, current());
        // Every menu button must be visible once the splash is over.
        for (int id : new int[] {R.id.menu_play, R.id.menu_store, R.id.menu_achievements,
                R.id.menu_about, R.id.menu_sound_toggle, R.id.menu_sfx_toggle}) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }

    @Test
    public void levelsLoadedAfterTheGridIsBuiltReachTheGrid() throws Exception {
        // a start whose levels finish loading only after its screens are built
        Launcher.freshProcess();
        LevelManager levels = LevelManager.getInstance(activity);
        PaperamaActivity started;
        // While this thread holds the manager's lock, any loading step that synchronizes on the
        // manager has to wait, so the activity's screens are built before its levels can finish
        // loading.
        synchronized (levels) {
            started = Robolectric.buildActivity(PaperamaActivity.class, Launcher.launchIntent())
                    .setup().get();
        }
        // Waits for up to 500 rounds of 10 ms for the loading thread to finish.
        for (int i = 0; i < 500 && !levels.isLoaded(); i++) {
            Thread.sleep(10);
        }
        Launcher.run(100);
        GridView grid = (GridView) started.findViewById(R.id.screen_levels)
                .findViewById(R.id.levels_grid);
        // 24 items, the size of the first pack, show that the levels loaded late were passed on to
        // the grid that was already built.
        assertEquals(24, grid.getCount());
    }

    @Test
    public void soundTogglesPersistAcrossARestart() {
        // Each toggle is clicked once; the restarted menu showing both unchecked shows the clicks
        // turned them off and were stored.
        activity.findViewById(R.id.menu_sound_toggle).performClick();
        activity.findViewById(R.id.menu_sfx_toggle).performClick();
        PaperamaActivity restarted = startToMenu();
        assertFalse(((ToggleButton) restarted.findViewById(R.id.menu_sound_toggle)).isChecked());
        assertFalse(((ToggleButton) restarted.findViewById(R.id.menu_sfx_toggle)).isChecked());
    }

    @Test
    public void flipLandsOnTheTargetAndIgnoresTouchesMeanwhile() {
        activity.findViewById(R.id.menu_play).performClick();
        Launcher.run(100);
        long now = SystemClock.uptimeMillis();
        // A touch that arrives in the middle of the flip to the pack screen.
        MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 100, 0);
        // The container reports the touch as handled, yet the flip still lands on the pack screen.
        assertTrue(screens.dispatchTouchEvent(touch));
        Launcher.run(1000);
        assertEquals(R.id.screen_packs, current());

        activity.onBackPressed();
        Launcher.run(1000);
        assertEquals(R.id.screen_splash_menu, current());
    }

    @Test
    public void backGoesWhereEachScreenSays() {
        tap(activity, R.id.menu_play);
        tap(activity, R.id.level_pack_one);
        assertEquals(R.id.screen_levels, current());
        // Back from the level grid returns to the pack screen, and from there to the menu.
        activity.onBackPressed();
        Launcher.run(1000);
        assertEquals(R.id.screen_packs, current());
        activity.onBackPressed();
        Launcher.run(1000);

        tap(activity, R.id.menu_about);
        assertEquals(R.id.screen_about, current());
        activity.onBackPressed();
        Launcher.run(1000);

        tap(activity, R.id.menu_store);
        assertEquals(R.id.screen_store, current());
        activity.onBackPressed();
        Launcher.run(1000);
        assertEquals(R.id.screen_splash_menu, current());

        // on the menu Back asks whether to leave; Yes closes the program
        activity.onBackPressed();
        Launcher.run(100);
        DialogFragment prompt = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(Screen.dialogTag);
        assertNotNull(prompt);
        prompt.getDialog().findViewById(R.id.exit_yes).performClick();
        Launcher.run(3000);
        // The longer run lets the closing sequence reach finish().
        assertTrue(activity.isFinishing());
    }
}
