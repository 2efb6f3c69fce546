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

import by.briretor.paperama.dialog.ActivityGameWin;
import by.briretor.paperama.level.LevelManager;
import by.briretor.paperama.view.PaperView;
import by.briretor.paperama.view.PaperViewTest;

import com.belvonix.paperama.R;

/** Playing a level: from the grid, folding, winning or failing, hints, progress. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    private PaperamaActivity activity;

    /** Opens level n (1-based) of the first pack from the menu. */
    static PaperView openLevel(PaperamaActivity activity, int n) {
        StartTest.tap(activity, R.id.menu_play);
        StartTest.tap(activity, R.id.level_pack_one);
        GridView grid = (GridView) activity.findViewById(R.id.levels_grid);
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
        float x0 = cx - ux * reach;
        float y0 = cy - uy * reach;
        float x1 = x0 + ux * 20;
        float y1 = y0 + uy * 20;
        float travel = (reach - 0f) * 1.9f;
        PaperViewTest.drag(paper, x0, y0, x1, y1, x1 + ux * travel, y1 + uy * travel);
        Launcher.run(500);
    }

    @Before
    public void setUp() {
        activity = StartTest.startToMenu();
    }

    @Test
    public void winFirstLevelAndGoOnToTheNext() throws Exception {
        PaperView paper = openLevel(activity, 1);
        Launcher.screenshot(activity.getWindow().getDecorView(), new java.io.File("target/game.png"));
        fold(paper, 0.5f, 0.5f, -1, -1);
        Launcher.screenshot(activity.getWindow().getDecorView(), new java.io.File("target/game2.png"));
        Launcher.run(1500);
        ShadowActivity.IntentForResult win = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActivityGameWin.class.getName(), win.intent.getComponent().getClassName());
        assertEquals(3, win.intent.getIntExtra("stars", 0));
        assertEquals(3, LevelManager.getInstance(activity).getLevelStars("p1", 1));
        assertTrue(LevelManager.getInstance(activity).isLevelEnabled("p1", 2));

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
}
