package by.briretor.paperama.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import by.briretor.paperama.checker.AreaChecker;
import by.briretor.paperama.checker.NativeAreaChecker;
import by.briretor.paperama.level.LevelParser;

/**
 * Folding the sheet by dragging, as a player does, on a 400 px PaperView whose target outline is
 * the top-left half of the sheet; the checker counts real pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class PaperViewTest {

    /**
     * The outline (0,0), (1,0), (0,1) is the top-left half of the sheet. Its one fold at (0.5,
     * 0.5) with (-1, -1) is the line x + y = 400 on a 400 px view.
     */
    static final String HALF_LEVEL = "{\"name\":\"Introduction\","
            + "\"points\":[{\"x\":0,\"y\":0},{\"x\":1,\"y\":0},{\"x\":0,\"y\":1}],"
            + "\"folds\":[{\"origin\":{\"x\":0.5,\"y\":0.5},\"direction\":{\"x\":-1,\"y\":-1}}]}";

    private PaperView view;
    private int[] reported;

    /**
     * Sized exactly 400 x 400, so sheet fractions map to pixels, for example 0.5 to 200.
     */
    static PaperView layOut(String level) {
        PaperView view = new PaperView(RuntimeEnvironment.getApplication(), null);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        view.setHintData(LevelParser.parseLevel(level));
        view.clear();
        return view;
    }

    @Before
    public void setUp() {
        view = layOut(HALF_LEVEL);
        // reported stays null until the first result reaches the main looper.
        view.setCheckListener(new AreaChecker.AreaListener() {
            @Override
            public void onResult(int total, int uncovered, int outside) {
                reported = new int[] {total, uncovered, outside};
            }
        });
    }

    /**
     * A finger down at (x0, y0) that grabs the paper at (x1, y1), then moves 4 px at a time to
     * (x2, y2) and lifts. The crease's origin starts at the down point and follows the finger at
     * about half its speed from the grab point on.
     */
    public static void drag(View view, float x0, float y0, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x1, y1, 0));
        // Steps of at most 4 px. For example, 376 to 3.6 is 372.4 px, and 372.4 / 4 = 93.1 rounds
        // up to 94 moves.
        int steps = (int) Math.ceil(Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1)) / 4f);
        for (int i = 1; i <= steps; i++) {
            view.onTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps, 0));
        }
        // Each move is 1 ms later than the one before, and the lift uses the last time at the
        // final point.
        view.onTouchEvent(MotionEvent.obtain(t, t + steps, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /**
     * Total pattern pixels, pattern pixels left bare, paper pixels outside the pattern, once the
     * checker's worker has handled what was sent to it.
     */
    public static int[] counts(PaperView view) {
        try {
            // Reaches the checker's worker handler. An empty task posted after every queued check
            // runs only after those checks, so the latch opening means they are done.
            Field checker = PaperView.class.getDeclaredField("areaChecker");
            checker.setAccessible(true);
            Field worker = NativeAreaChecker.class.getDeclaredField("worker");
            worker.setAccessible(true);
            final CountDownLatch done = new CountDownLatch(1);
            ((Handler) worker.get(checker.get(view))).post(new Runnable() {
                @Override
                public void run() {
                    done.countDown();
                }
            });
            // The 5 s timeout turns a stuck worker into a failure instead of a hang.
            assertTrue(done.await(5, TimeUnit.SECONDS));
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
        return view.getCheckResult();
    }

    private int[] awaitReported() throws InterruptedException {
        int[] expected = counts(view);
        // Results reach the listener through the main looper, so the looper is idled while polling
        // for up to about 5 s.
        for (int i = 0; i < 500 && !Arrays.equals(expected, reported); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(Arrays.toString(reported) + " vs " + Arrays.toString(expected),
                Arrays.equals(expected, reported));
        return reported;
    }

    private int colorAt(int x, int y) {
        // A black background, so bare areas read exactly BLACK while paper reads green.
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        view.draw(canvas);
        return bitmap.getPixel(x, y);
    }

    @Test
    public void dragAlongTheDiagonalFoldsTheCornerOntoTheOutline() throws Exception {
        int[] before = awaitReported();
        // the sheet covers the outline and as much again outside it
        assertTrue(before[0] > 70000);
        assertEquals(0, before[1]);
        assertTrue(before[2] > 70000);
        assertTrue(Color.green(colorAt(350, 350)) > 100);
        int oneLayer = Color.green(colorAt(50, 50));

        // from the bottom-right corner up-left: the crease ends on x + y = 400
        drag(view, 396, 396, 376, 376, 3.6f, 3.6f);

        int[] after = awaitReported();
        assertEquals(before[0], after[0]);
        // Under 1% of the outline, about 800 px, is left as bare or outside paper.
        assertTrue(Arrays.toString(after), after[1] + after[2] < before[0] / 100);
        // the corner is gone; the mirrored flap lies over the top-left half, two layers thick
        assertEquals(Color.BLACK, colorAt(350, 350));
        // Two layers draw greener than one.
        assertTrue(Color.green(colorAt(50, 50)) > oneLayer);
        assertTrue(view.hasHistory());
    }

    @Test
    public void foldAwayFromTheOutlineLeavesTheScoreLow() {
        // a horizontal fold: the bottom half up onto the top half
        drag(view, 200, 396, 200, 376, 200, 3.6f);
        int[] after = counts(view);
        assertTrue(view.hasHistory());
        // Folding onto the top half leaves about 20000 outline pixels bare and 20000 outside. That
        // is about 40000, well over 80000 / 4.
        assertTrue(Arrays.toString(after), after[1] + after[2] > after[0] / 4);
    }

    @Test
    public void undoRestoresTheSheet() {
        int[] before = counts(view);
        drag(view, 396, 396, 376, 376, 3.6f, 3.6f);
        view.undo();
        // Undo removes the only fold, so no history is left.
        assertFalse(view.hasHistory());
        assertTrue(Arrays.equals(before, counts(view)));
    }

    @Test
    public void foldPushingPaperOffScreenIsPulledBackAndLightsTheEdge() {
        // folding the right edge leftwards stops where the flap would pass x = -40, with the left
        // edge lit red
        drag(view, 396, 200, 376, 200, -100, 200);
        // The fold still happens, pulled back, so it enters the history.
        assertTrue(view.hasHistory());
        int edge = colorAt(1, 200);
        assertTrue(Integer.toHexString(edge), Color.red(edge) > Color.green(edge) + 50);
        int away = colorAt(1, 100);
        assertTrue(Integer.toHexString(away), Color.red(away) > Color.green(away) + 50);
        // Paper is gone from the right side, so the fold did happen there.
        assertEquals(Color.BLACK, colorAt(300, 100));
    }

    @Test
    public void hintsReplayTheLevelsFolds() {
        // HALF_LEVEL has one fold, so there is one hint. Index 1 is out of range and returns
        // false.
        assertEquals(1, view.getHintCount());
        assertTrue(view.showHint(0));
        int[] after = counts(view);
        assertTrue(Arrays.toString(after), after[1] + after[2] < after[0] / 100);
        assertFalse(view.showHint(1));
    }

    @Test
    public void sheetResetBeforeTheFirstLayoutIsThereOnceLaidOut() {
        view = new PaperView(RuntimeEnvironment.getApplication(), null);
        // clear() before the first measure must still take effect once the view has a size.
        view.clear();
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        view.setHintData(LevelParser.parseLevel(HALF_LEVEL));
        assertTrue(Color.green(colorAt(350, 350)) > 100);
    }

    @Test
    public void cancelledDragLeavesTheSheetAsItWasAndUndoWorks() {
        drag(view, 396, 396, 376, 376, 3.6f, 3.6f);
        int[] folded = counts(view);
        long t = SystemClock.uptimeMillis();
        // A second drag is cancelled midway. It must leave the counts as folded and add no
        // history, so one undo empties the history.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 396, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, 200, 376, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 2, MotionEvent.ACTION_MOVE, 200, 200, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 3, MotionEvent.ACTION_CANCEL, 200, 200, 0));
        assertTrue(Arrays.equals(folded, counts(view)));
        view.undo();
        assertFalse(view.hasHistory());
    }
}
