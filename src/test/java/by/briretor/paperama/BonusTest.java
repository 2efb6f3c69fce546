/*
 * Follows bonus tiles from earning to use. Solving a bonus level adds a tile that may be opened.
 * The bonus screen then starts the tile game with the stored visibility array and open count as
 * extras. Tapping a tile spends one open and marks the tile visible in settings. Because
 * Robolectric does not launch started activities, openTileGame builds the tile game from those
 * extras after dropping the singletons, and taps go straight to the game's surface view so the
 * stage receives them as screen touches.
 */
package by.briretor.paperama;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.belvonix.paperama.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import by.briretor.paperama.bonus.ImageCopyService;
import by.briretor.paperama.level.LevelManager;
import by.briretor.paperama.util.SettingsManager;

/** Bonus levels earn tiles of the bonus picture, opened in the tile game. */
@RunWith(RobolectricTestRunner.class)
public class BonusTest {

    /**
     * Drops the singletons first, so the tile game reads settings from storage as a new process
     * would. It then builds the activity from the two extras and lets 500 ms pass for the stage to
     * lay out.
     */
    private static BonusImageActivity openTileGame(int[] tiles, int canOpen) {
        Launcher.freshProcess();
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .setClassName("com.belvonix.paperama", BonusImageActivity.class.getName())
                .putExtra("tiles_visibility", tiles).putExtra("tiles_can_open", canOpen);
        BonusImageActivity game = Robolectric.buildActivity(BonusImageActivity.class, intent)
                .setup().get();
        Launcher.run(500);
        return game;
    }

    /** Taps tile 0, at the picture's top left corner. */
    private static void tapFirstTile(BonusImageActivity game) {
        // Screen pixels with y growing downward: a tenth of the width across and an eighth of the
        // height down.
        tap(game, Gdx.graphics.getWidth() / 10f, Gdx.graphics.getHeight() / 8f);
    }

    /** Taps the middle of an actor on the stage. */
    private static void tap(BonusImageActivity game, Actor actor) {
        // Stage y grows upward while touch y grows downward, so the actor's centre is flipped. An
        // actor at y 0 and 100 high on an 800 px screen is touched at y 750.
        tap(game, actor.getX() + actor.getWidth() / 2, Gdx.graphics.getHeight() - actor.getY() - actor.getHeight() / 2);
    }

    private static void tap(BonusImageActivity game, float x, float y) {
        // The content view's first child is the rendering surface. A down and an up at the same
        // time and place make one tap, and 2 s let the tile animation finish.
        View surface = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        Launcher.run(2000);
    }

    /** The close and share buttons, in that order. */
    private static List<Button> buttons() {
        List<Button> buttons = new ArrayList<>();
        // Only unnamed Buttons, in the stage's actor order; a test fails if fewer than two are
        // present.
        for (Actor actor : ((Stage) Gdx.input.getInputProcessor()).getActors()) {
            if (actor instanceof Button && actor.getName() == null) {
                buttons.add((Button) actor);
            }
        }
        return buttons;
    }

    @Test
    public void solvedBonusLevelEarnsATileThatTheTileGameOpensForGood() {
        PaperamaActivity activity = StartTest.startToMenu();
        SettingsManager settings = SettingsManager.getInstance(activity);
        settings.setHintPoints(10);
        // The bonus pack must be enabled before the packs screen's bonus button leads to the bonus
        // levels screen.
        LevelManager.getInstance(activity).enableBonusPack();
        StartTest.tap(activity, R.id.menu_play);
        StartTest.tap(activity, R.id.packs_screen_bonus_btn);
        assertEquals(R.id.screen_bonus_levels, activity.getScreens().getCurrentScreen().getId());
        PlayTest.solveByHints(activity, R.id.screen_bonus_levels, 1);
        // Solving bonus level 1 leaves exactly one tile to open.
        assertEquals(1, settings.getBonusTilesCanOpen());
        Launcher.run(3000);
        activity.onBackPressed();
        Launcher.run(1000);
        assertEquals(R.id.screen_packs, activity.getScreens().getCurrentScreen().getId());

        StartTest.tap(activity, R.id.packs_screen_bonus_btn);
        activity.findViewById(R.id.bonus_screen_image_text_view).performClick();
        // The click only records the start request; the tile game is built below from the same
        // extras.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BonusImageActivity.class.getName(), started.getComponent().getClassName());
        BonusImageActivity game = openTileGame(started.getIntArrayExtra("tiles_visibility"),
                started.getIntExtra("tiles_can_open", 0));
        tapFirstTile(game);
        // The tap marks tile 0 as open and spends the only open.
        assertEquals(1, settings.getBonusImageTilesVisibility()[0]);
        assertEquals(0, settings.getBonusTilesCanOpen());

        // With the singletons dropped, the new SettingsManager reads the stored array, so the tile
        // stays open across a restart.
        Launcher.freshProcess();
        assertEquals(1, SettingsManager.getInstance(activity).getBonusImageTilesVisibility()[0]);
    }

    @Test
    public void withNoOpensLeftATapOpensNothing() {
        SettingsManager settings = SettingsManager.getInstance(
                org.robolectric.RuntimeEnvironment.getApplication());
        BonusImageActivity game = openTileGame(new int[20], 0);
        tapFirstTile(game);
        assertEquals(0, settings.getBonusTilesCanOpen());
        // The array may never have been written; null counts as twenty closed tiles.
        assertArrayEquals(new int[20], settings.getBonusImageTilesVisibility() == null
                ? new int[20] : settings.getBonusImageTilesVisibility());
    }

    @Test
    public void sharingOnlyOnceAllTwentyAreOpen() throws Exception {
        BonusImageActivity game = openTileGame(new int[20], 1);
        // With no tile open, share (the second button) is disabled, a tap starts nothing, and the
        // tile array stays unwritten.
        assertTrue(buttons().get(1).isDisabled());
        tap(game, buttons().get(1));
        assertNull(shadowOf(game).getNextStartedActivity());
        assertNull(SettingsManager.getInstance(game).getBonusImageTilesVisibility());
        game.finish();

        int[] open = new int[20];
        java.util.Arrays.fill(open, 1);
        // An empty file at the image path that the share action looks for.
        ImageCopyService.getImageFile(org.robolectric.RuntimeEnvironment.getApplication())
                .createNewFile();
        game = openTileGame(open, 0);
        Button share = buttons().get(1);
        // With all twenty tiles open, share is enabled and fully opaque, and a tap starts a
        // chooser.
        assertFalse(share.isDisabled());
        assertEquals(1f, share.getColor().a, 0f);
        tap(game, share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(game).getNextStartedActivity().getAction());
    }
}
