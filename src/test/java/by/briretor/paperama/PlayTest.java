/*
 * Drives level play on the main activity: opening a level from the grid, folding the paper by
 * synthetic drags, winning, failing, hints, undo and saved progress. The static helpers openLevel,
 * fold and solveByHints are also called by the ad, bonus and interlude tests. Each step is
 * followed by Launcher.run, because screen changes and fold animations only happen as the looper's
 * clock moves. Win screens are started for a result and are never run by Robolectric, so a test
 * either builds them itself or feeds a result code back to the activity.
 */
package by.briretor.paperama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import android.support.v4.app.DialogFragment;

import by.briretor.paperama.dialog.ActivityGameWin;
import by.briretor.paperama.level.LevelManager;
import by.briretor.paperama.screen.Screen;
import by.briretor.paperama.util.SettingsManager;
import by.briretor.paperama.view.PaperView;
import by.briretor.paperama.view.PaperViewTest;

import com.belvonix.paperama.R;

/** Playing a level: from the grid, folding, winning or failing, hints, progress. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /**
     * Rebuilt from the menu before each test.
     */
    private PaperamaActivity activity;

    /** Opens level n (1-based) of the first pack from the menu. */
    static PaperView openLevel(PaperamaActivity activity, int n) {
        StartTest.tap(activity, R.id.menu_play);
        StartTest.tap(activity, R.id.level_pack_one);
        GridView grid = (GridView) activity.findViewById(R.id.screen_levels)
                .findViewById(R.id.levels_grid);
        // Grid children are 0-based, so level n is child n - 1; the level must already be
        // unlocked.
        grid.performItemClick(grid.getChildAt(n - 1), n - 1, n - 1);
        Launcher.run(1500);
        assertEquals(R.id.screen_game, activity.getScreens().getCurrentScreen().getId());
        return (PaperView) activity.findViewById(R.id.game_paper_view);
    }

    /**
     * Folds the sheet by a drag across the crease through the unit point (ox, oy), moving the
     * flap on the side of -(dx, dy) over to the other side, as a player would.
     */
    static void fold(PaperView paper, float ox, float oy, float dx, float dy) {
        // The sheet is a square of size px, centred across the view and starting at its top
        // padding. (dx, dy) is reduced to a unit vector and must not be zero, or the division
        // gives NaN.
        int size = paper.getSquareSize();
        float left = (paper.getWidth() - size) / 2f;
        float top = paper.getPaddingTop();
        float length = (float) Math.hypot(dx, dy);
        float ux = dx / length;
        float uy = dy / length;
        // the crease origin, in pixels
        float cx = left + ox * size;
        float cy = top + oy * size;
        // down near the flap's far edge, 20 px further on to grab, then along (dx, dy) until the
        // crease's origin (down + moved / 1.9) sits on (cx, cy)
        float reach = Math.min(
                Math.abs(ux) > 0.01f ? (ux < 0 ? cx - left : left + size - cx) / Math.abs(ux)
                        : Float.MAX_VALUE,
                Math.abs(uy) > 0.01f ? (uy < 0 ? cy - top : top + size - cy) / Math.abs(uy)
                        : Float.MAX_VALUE) - 4;
        // In that example the finger goes down at about (437.2, 397.2), near the sheet's
        // bottom-right corner.
        float x0 = cx - ux * reach;
        float y0 = cy - uy * reach;
        float x1 = x0 + ux * 20;
        float y1 = y0 + uy * 20;
        // The travel is 1.9 times reach: about 529.7 px in the example, on top of the 20 px grab.
        float travel = (reach - 0f) * 1.9f;
        PaperViewTest.drag(paper, x0, y0, x1, y1, x1 + ux * travel, y1 + uy * travel);
        Launcher.run(500);
    }

    /** Solves level n of the first pack by its hints, then leaves by the win screen's menu. */
    static void solveByHints(PaperamaActivity activity, int n) {
        // Unlocked first so the grid item can be opened.
        LevelManager.getInstance(activity).unlockLevel("p1", n);
        solveByHints(activity, R.id.screen_levels, n);
    }

    /** Solves level n of the grid on the given levels screen by its hints. */
    static void solveByHints(PaperamaActivity activity, int screen, int n) {
        GridView grid = (GridView) activity.findViewById(screen).findViewById(R.id.levels_grid);
        grid.performItemClick(grid.getChildAt(n - 1), n - 1, n - 1);
        Launcher.run(1500);
        ShadowActivity.IntentForResult win = null;
        // Each round opens the hint dialog, takes its first hint and waits. The loop ends only
        // when a win screen is started for a result, and each round may spend a hint point, so
        // callers give points first.
        while (win == null) {
            activity.findViewById(R.id.game_button_2).performClick();
            Launcher.run(300);
            DialogFragment hint = (DialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag(Screen.dialogTag);
            hint.getDialog().findViewById(R.id.game_hint_button_1).performClick();
            Launcher.run(1500);
            win = shadowOf(activity).getNextStartedActivityForResult();
        }
        // 1092 is the result that leaves the win screen, and the activity then returns to its
        // levels screen.
        shadowOf(activity).receiveResult(win.intent, 1092, null);
        Launcher.run(300);
    }

    @Before
    public void setUp() {
        activity = StartTest.startToMenu();
    }

    @Test
    public void winFirstLevelAndGoOnToTheNext() {
        PaperView paper = openLevel(activity, 1);
        // A diagonal fold through the centre solves level 1 with 3 stars and unlocks level 2.
        fold(paper, 0.5f, 0.5f, -1, -1);
        Launcher.run(1500);
        ShadowActivity.IntentForResult win = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActivityGameWin.class.getName(), win.intent.getComponent().getClassName());
        assertEquals(3, win.intent.getIntExtra("stars", 0));
        assertEquals(3, LevelManager.getInstance(activity).getLevelStars("p1", 1));
        assertTrue(LevelManager.getInstance(activity).isLevelEnabled("p1", 2));

        // The win screen is built from its intent. Its third button finishes it, and that result
        // code is passed back so the activity opens level 2.
        ActivityGameWin screen = Robolectric.buildActivity(ActivityGameWin.class, win.intent)
                .setup().get();
        screen.findViewById(R.id.game_win_button_3).performClick();
        assertTrue(screen.isFinishing());
        shadowOf(activity).receiveResult(win.intent, shadowOf(screen).getResultCode(), null);
        Launcher.run(1500);
        String title = ((TextView) activity.findViewById(R.id.game_level_title)).getText()
                .toString();
        assertTrue(title, title.toLowerCase().contains("level 2"));
    }

    @Test
    public void afterAPacksLastLevelThePacksScreenShowsTheNextPackOpen() {
        SettingsManager.getInstance(activity).setHintPoints(10);
        StartTest.tap(activity, R.id.menu_play);
        StartTest.tap(activity, R.id.level_pack_one);
        // After the last level, 24, the activity shows the packs screen, where pack two now opens
        // its levels.
        solveByHints(activity, 24);
        Launcher.run(1500);
        assertEquals(R.id.screen_packs, activity.getScreens().getCurrentScreen().getId());
        StartTest.tap(activity, R.id.level_pack_two);
        assertEquals(R.id.screen_levels, activity.getScreens().getCurrentScreen().getId());
    }

    @Test
    public void failingAtTheFoldLimitDisablesThePaperAndOffersReset() {
        PaperView paper = openLevel(activity, 1);
        // A horizontal fold through the centre on level 1 reaches the fold limit without solving
        // it: the paper is disabled, the reset button shows and no stars are kept.
        fold(paper, 0.5f, 0.5f, 0, -1);
        Launcher.run(1000);
        assertFalse(paper.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.game_button_0).getVisibility());
        assertEquals(0, LevelManager.getInstance(activity).getLevelStars("p1", 1));
        // Reset enables the paper again and empties its fold history.
        activity.findViewById(R.id.game_button_0).performClick();
        Launcher.run(1000);
        assertTrue(paper.isEnabled());
        assertFalse(paper.hasHistory());
    }

    @Test
    public void hintCostsAPointAndThePreviousHintIsFree() {
        LevelManager.getInstance(activity).unlockLevel("p1", 3);
        PaperView paper = openLevel(activity, 3);
        SettingsManager settings = SettingsManager.getInstance(activity);
        // Level 3 opens with 3 hint points; a new hint costs one and applies folds to the paper.
        assertEquals(3, settings.getHintPoints());
        activity.findViewById(R.id.game_button_2).performClick();
        Launcher.run(500);
        dialogButton(R.id.game_hint_button_1).performClick();
        Launcher.run(1000);
        assertEquals(2, settings.getHintPoints());
        assertTrue(paper.hasHistory());
        assertEquals(0, LevelManager.getInstance(activity).getHintOpened("p1", 3));

        // After clearing, the previous-hint button is enabled and replays the hint without
        // spending a point.
        paper.clear();
        activity.findViewById(R.id.game_button_2).performClick();
        Launcher.run(500);
        View previous = dialogButton(R.id.game_hint_button_2);
        assertTrue(previous.isEnabled());
        previous.performClick();
        Launcher.run(1000);
        assertEquals(2, settings.getHintPoints());
        assertTrue(paper.hasHistory());
    }

    /**
     * Assumes the hint dialog is showing; otherwise the fragment is null.
     */
    private View dialogButton(int id) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(Screen.dialogTag);
        return dialog.getDialog().findViewById(id);
    }

    @Test
    public void backUndoesAFoldThenLeavesTheLevel() {
        PaperView paper = openLevel(activity, 1);
        fold(paper, 0.5f, 0.5f, 0, -1);
        assertTrue(paper.hasHistory());
        // The first back undoes the only fold, and the second leaves for the levels screen.
        activity.onBackPressed();
        Launcher.run(1000);
        assertFalse(paper.hasHistory());
        activity.onBackPressed();
        Launcher.run(1000);
        assertEquals(R.id.screen_levels, activity.getScreens().getCurrentScreen().getId());
    }

    @Test
    public void starsOnlyRiseAndSurviveARestart() throws Exception {
        PaperView paper = openLevel(activity, 1);
        fold(paper, 0.5f, 0.5f, -1, -1);
        Launcher.run(1500);
        assertEquals(3, LevelManager.getInstance(activity).getLevelStars("p1", 1));
        ShadowActivity.IntentForResult win = shadowOf(activity).getNextStartedActivityForResult();
        // Result 1091 keeps the same level open, so the fold below is a replay.
        shadowOf(activity).receiveResult(win.intent, 1091, null);
        Launcher.run(1000);
        // a rougher fold on the replay earns fewer stars, which are not kept
        fold(paper, 0.49f, 0.49f, -1, -1);
        Launcher.run(1500);
        assertEquals(3, LevelManager.getInstance(activity).getLevelStars("p1", 1));

        // A LevelManager loaded anew still reports 3 stars and level 2 unlocked, so the progress
        // was stored and not only held in memory.
        LevelManager restarted = by.briretor.paperama.level.LevelsTest.load();
        assertEquals(3, restarted.getLevelStars("p1", 1));
        assertTrue(restarted.isLevelEnabled("p1", 2));
    }
}
