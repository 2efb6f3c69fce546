/*
 * Robolectric tests on the shipped level packs and on how stars unlock levels and packs. load()
 * builds a new LevelManager as a restart would, starts loading, and waits for the loaded callback;
 * SignInTest also uses it. One test lays out an 800 px PaperView, replays every level's hints and
 * scores the result with ProgressCalculator, and expects 100 for all of them. Other tests check
 * that loading works under a Turkish default locale and that stars open the next level, the next
 * pack and the bonus pack.
 */
package by.briretor.paperama.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import by.briretor.paperama.Launcher;
import by.briretor.paperama.util.ProgressCalculator;
import by.briretor.paperama.view.PaperView;
import by.briretor.paperama.view.PaperViewTest;

/** The shipped packs, loaded as the program loads them, and the unlock rules. */
@RunWith(RobolectricTestRunner.class)
public class LevelsTest {

    /** A fresh LevelManager (as after a restart) with every pack loaded. */
    public static LevelManager load() throws Exception {
        // Resets the app's process-wide state first, so the manager made below starts unloaded.
        Launcher.freshProcess();
        // A one-element array, because the listener can only capture a final local.
        final boolean[] loaded = new boolean[1];
        LevelManager manager = LevelManager.getInstance(RuntimeEnvironment.getApplication());
        manager.addListener(new LevelManager.LevelsLoadedListener() {
            @Override
            public void onLevelsLoaded() {
                loaded[0] = true;
            }
        });
        manager.startLoading();
        // Waits for up to 1000 rounds of 10 ms; the assert below fails if loading has not finished
        // by then.
        for (int i = 0; i < 1000 && !loaded[0]; i++) {
            Thread.sleep(10);
        }
        assertTrue(manager.isLoaded());
        return manager;
    }

    private static List<LevelPack> allPacks(LevelManager manager) {
        // Standard packs come first and bonus packs after them, the order the sizes array below
        // expects.
        List<LevelPack> packs = new ArrayList<>(manager.getStandardPacks());
        packs.addAll(manager.getBonusPacks());
        return packs;
    }

    @Test
    public void everyLevelIsSolvedByItsOwnHints() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LevelManager manager = load();
        List<LevelPack> packs = allPacks(manager);
        assertEquals(5, packs.size());
        // Four 24-level packs, then a bonus pack with 20 levels.
        int[] sizes = {24, 24, 24, 24, 20};
        // The view is laid out at 800 × 800 so its sheet has a fixed size.
        PaperView view = new PaperView(context, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 800);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        List<String> failed = new ArrayList<>();
        for (int p = 0; p < packs.size(); p++) {
            assertEquals(sizes[p], packs.get(p).getLevels().size());
            for (Level level : packs.get(p).getLevels()) {
                LevelDescriptor details = level.getDetails();
                assertTrue(level.toString(), details.resolveTitle(context).length() > 0);
                view.setHintData(details);
                // Resets the sheet for each new level so earlier folds do not carry over.
                view.clear();
                int folds = view.getHintCount();
                // Shows the last hint; a level with no folds counts as not replayed.
                boolean replayed = folds > 0 && view.showHint(folds - 1);
                int[] counts = PaperViewTest.counts(view);
                // The pixel counts come in the order total, bare pattern, paper outside; the
                // level's own flags and thresholds are passed with them.
                int score = ProgressCalculator.calculateProgress(wm, view.getSquareSize(),
                        counts[0], counts[1], counts[2], details.isLocked(), details.isSpecial(),
                        details.getFirstThreshold(), details.getSecondThreshold());
                // Each failure is stored as pack/number, the replay flag and the score, so one run
                // lists every level that fails.
                if (!replayed || score < 100) {
                    failed.add(level.getPackTag() + "/" + level.getNumber() + " " + replayed
                            + " " + score);
                }
            }
        }
        // Comparing against an empty list prints all failures in the assertion message.
        assertEquals(new ArrayList<String>(), failed);
    }

    @Test
    public void packsLoadUnderATurkishLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // In Turkish, lower-casing "I" gives a dotless ı, so any case conversion that uses the
        // default locale while loading is put to the test.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            // "Introduction" and "Iron" keep their dotted i in the names of their titles
            assertEquals(24, load().getPack("p3").getLevels().size());
        } finally {
            // The default is restored even if the test fails, because other tests run in the same
            // JVM.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void starsUnlockLevelsAndPacks() throws Exception {
        LevelManager manager = load();
        // a fresh install: the first pack and its first level
        assertTrue(manager.isPackEnabled("p1"));
        assertTrue(manager.isLevelEnabled("p1", 1));
        // A fresh install opens only the first level of the first pack.
        assertFalse(manager.isLevelEnabled("p1", 2));
        assertFalse(manager.isPackEnabled("p2"));
        assertFalse(manager.isBonusEnabled());

        for (Level level : manager.getPack("p1").getLevels()) {
            manager.recordStars(level, 1);
            // Each star opens the next level, up to level 24, the last one.
            if (level.getNumber() < 24) {
                assertTrue(manager.isLevelEnabled("p1", level.getNumber() + 1));
            }
        }
        // A fully starred pack still does not open the next pack until the levels are loaded
        // again.
        assertFalse(manager.isPackEnabled("p2"));

        // a starred pack opens the next one at the next start, and pack 2 the bonus pack
        manager = load();
        assertTrue(manager.isPackEnabled("p2"));
        assertTrue(manager.getPack("p2").isUnlocked());
        assertTrue(manager.isLevelEnabled("p2", 1));
        assertTrue(manager.isBonusEnabled());
        // The stars recorded before the reload are still there.
        assertEquals(1, manager.getLevelStars("p1", 24));
        assertFalse(manager.isPackEnabled("p3"));
    }
}
