/*
 * Robolectric tests for Bender.doBend on a single 100 px square path. The same square is both the
 * only input path and the only entry in the output list, so a bend that gets refused must leave
 * that one object in place. The fold line is passed as an origin and a direction, and the cases
 * below treat that direction as pointing across the crease. setBounds limits where folded points
 * may land.
 */
package by.briretor.paperama.bend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import geometry.primitives.Bounds;
import geometry.primitives.FoldLine;
import geometry.primitives.LinePoint;
import geometry.primitives.Point;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The bend's refusals on a 100 px square; each leaves the output as it was. */
@RunWith(RobolectricTestRunner.class)
public class BenderTest {

    /**
     * Paths that are folded; the Bender is built on both lists.
     */
    private final List<FoldPath> paths = new ArrayList<>();
    private final List<FoldPath> output = new ArrayList<>();
    private Bender bender;
    private FoldPath square;

    @Before
    public void setUp() {
        square = new FoldPath();
        square.moveTo(0, 0);
        square.lineTo(100, 0);
        square.lineTo(100, 100);
        square.lineTo(0, 100);
        square.close();
        paths.add(square);
        output.add(square);
        bender = new Bender(paths, output);
    }

    private Bender.Result bend(float px, float py, float ox, float oy, float dx, float dy) {
        return bender.doBend(new Point(px, py),
                new FoldLine(new LinePoint(ox, oy), new LinePoint(dx, dy)));
    }

    private void assertUnchanged() {
        // assertSame makes sure the very same square object is still there, not an equal copy.
        assertEquals(1, output.size());
        assertSame(square, output.get(0));
    }

    @Test
    public void creaseOffThePaperIsBehindTheFoldLine() {
        // The point and the crease origin both lie at x = 150, off the square, and the bend is
        // refused without touching the output.
        assertEquals(Bender.Result.BEHIND_FOLD_LINE, bend(150, 50, 150, 50, 10, 0));
        assertUnchanged();
    }

    @Test
    public void flapPastTheBoundsIsRefusedWithItsEdge() {
        // The bounds reach from -10 to 120 on both axes.
        bender.setBounds(new Bounds(-10, -10, 120, 120));
        // the right part mirrored across x = 20 would reach x = -60
        assertEquals(Bender.Result.POINTS_OUT_OF_SCREEN, bend(60, 50, 20, 50, -10, 0));
        // One edge is reported as crossed, and an OK bend clears the count to 0 again.
        assertEquals(1, bender.getOutOfScreen());
        assertUnchanged();
        // across x = 50 it lands on the left half, inside
        assertEquals(Bender.Result.OK, bend(80, 50, 50, 50, -10, 0));
        assertEquals(0, bender.getOutOfScreen());
        // After an OK bend, two paths are left: the half that stays and the mirrored flap.
        assertEquals(2, output.size());
        for (FoldPath path : output) {
            for (Point point : path.points) {
                // The 0.01 allows for rounding in the mirrored points.
                assertTrue(point.toString(), point.x <= 50.01f);
            }
        }
    }

    @Test
    public void sliverThatCollapsesHasNotGrown() {
        // a crease 0.8 px from the corner leaves a flap of two points, which is dropped
        Bender.Result result = bend(100, 100, 99.6f, 99.6f, -1, -1);
        assertEquals(Bender.Result.HAS_NOT_GROWN, result);
        // A collapsed flap still counts as a successful bend, although nothing is added to the
        // output.
        assertTrue(Bender.isSuccess(result));
        assertUnchanged();
    }
}
