/*
 * Exercises the illustrated interludes. They are started when level 8 is solved or from a pack's
 * comics icon, and then run as scenes that close on a tap. A test either catches the intent the
 * main activity starts or writes one itself, then builds the named IllustrationActivity subclass
 * from it with Robolectric. Taps go to the activity's surface view. The EXTRA_START_STATE extra
 * picks the part, and CAN_SKIP allows an early close.
 */
package by.briretor.paperama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belvonix.paperama.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import by.briretor.paperama.level.LevelManager;
import by.briretor.paperama.util.SettingsManager;

/** The illustrated interludes on the libGDX stand-in host. */
@RunWith(RobolectricTestRunner.class)
public class InterludeTest {

    /**
     * A single tap at (100, 100) on the content's first child, followed by 100 ms of clock.
     */
    static void tap(android.app.Activity interlude) {
        View surface = ((ViewGroup) interlude.findViewById(android.R.id.content)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
        Launcher.run(100);
    }

    /** Starts the interlude that the intent names, as the system would. */
    private static IllustrationActivity open(Intent intent) throws Exception {
        Launcher.freshProcess();
        // The class comes from the intent's component, as the system resolves it; asSubclass
        // throws if it is not an IllustrationActivity.
        Class<? extends IllustrationActivity> type = Class.forName(
                intent.getComponent().getClassName()).asSubclass(IllustrationActivity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void levelEightStartsTheBirdsPartOneWhichRunsToItsEndAndCloses() throws Exception {
        PaperamaActivity activity = StartTest.startToMenu();
        // Ten hint points pay for the hints that solve levels 1 to 8.
        SettingsManager.getInstance(activity).setHintPoints(10);
        StartTest.tap(activity, R.id.menu_play);
        StartTest.tap(activity, R.id.level_pack_one);
        PlayTest.solveByHints(activity, 8);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BirdsIllustrationActivity.class.getName(),
                started.getComponent().getClassName());
        // Solving level 8 starts the birds interlude at part 0.
        assertEquals(0, started.getIntExtra("EXTRA_START_STATE", -1));

        IllustrationActivity interlude = open(started);
        Launcher.run(3000);
        // A tap after 3 s does not close the scene; after a further 30 s a tap closes it.
        tap(interlude);
        assertFalse(interlude.isFinishing());
        Launcher.run(30000);
        tap(interlude);
        assertTrue(interlude.isFinishing());
    }

    @Test
    public void onlyAPartShownBeforeCanBeSkippedAfterTwoSeconds() throws Exception {
        // The same run is made with CAN_SKIP true and false on part 1 of the owl interlude.
        for (boolean shownBefore : new boolean[] {true, false}) {
            Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("com.belvonix.paperama",
                    OwlIllustrationActivity.class.getName()).putExtra("EXTRA_START_STATE", 1)
                    .putExtra("CAN_SKIP", shownBefore);
            IllustrationActivity interlude = open(intent);
            Launcher.run(500);
            tap(interlude);
            // A tap at 0.5 s never closes. After more than 2 s a tap closes only when CAN_SKIP is
            // set.
            assertFalse(interlude.isFinishing());
            // the scene counts the two seconds on the wall clock
            Thread.sleep(2100);
            Launcher.run(100);
            tap(interlude);
            assertEquals(shownBefore, interlude.isFinishing());
        }
    }

    @Test
    public void comicsIconAppearsAtTwoStarsAndOpensItsPart() {
        PaperamaActivity activity = StartTest.startToMenu();
        LevelManager levels = LevelManager.getInstance(activity);
        // One star on level 8 keeps the comics icon hidden.
        levels.recordStars(levels.getLevel("p1", 8), 1);
        StartTest.tap(activity, R.id.menu_play);
        View comics = activity.findViewById(R.id.level_pack_one)
                .findViewById(R.id.packs_box_item_comics);
        assertEquals(View.GONE, comics.getVisibility());

        levels.recordStars(levels.getLevel("p1", 8), 2);
        // Leaving the packs screen and entering it again makes it read the new two-star count. The
        // same icon view is checked, so the screen reuses it.
        activity.onBackPressed();
        Launcher.run(1000);
        StartTest.tap(activity, R.id.menu_play);
        assertEquals(View.VISIBLE, comics.getVisibility());
        comics.performClick();
        // The icon opens the birds interlude from part 0.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BirdsIllustrationActivity.class.getName(),
                started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("EXTRA_START_STATE", -1));
    }
}
