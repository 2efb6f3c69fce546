/*
 * Pins the geometry helpers to fixed cases: the side test gives only a sign and sideOf agrees with
 * it, a fold line hits a segment only on or ahead of its start and writes out only on a hit, and a
 * quarter turn moves a fold line about the pivot.
 */
package c.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import geometry.primitives.FoldLine;
import geometry.primitives.LinePoint;
import geometry.primitives.Point;

import org.junit.Test;

/** The side and intersection rules that the bend compares with each other. */
public class GeometryTest {

    @Test
    public void sideTestsAgreeAndReturnUnitSigns() {
        LineSegment line = new LineSegment();
        line.set(0, 0, 10, 0);
        assertEquals(1, LineSide.of(5, 3, 0, 0, 10, 0));
        // (5, -300) lies far below the line yet gives -1, not a scaled distance.
        assertEquals(-1, LineSide.of(5, -300, 0, 0, 10, 0));
        assertEquals(0, LineSide.of(42, 0, 0, 0, 10, 0));
        assertEquals(LineSide.of(5, 3, 0, 0, 10, 0), line.sideOf(new Point(5, 3)));
        assertEquals(LineSide.of(5, -3, 0, 0, 10, 0), line.sideOf(new Point(5, -3)));
    }

    private static FloatPoint at(float x, float y) {
        FloatPoint point = new FloatPoint();
        point.x = x;
        point.y = y;
        return point;
    }

    @Test
    public void faceMeetsSegmentsOnlyAheadOfItsOrigin() {
        // a ray from (0, 0) along +x
        FoldLine face = new FoldLine(new LinePoint(0, 0), new LinePoint(1, 0));
        // Starting at (-1, -1) lets the asserts see that a hit writes both fields and a miss
        // writes neither.
        FloatPoint out = at(-1, -1);
        assertTrue(face.intersect(at(50, -5), at(50, 5), out));
        assertEquals(50f, out.x, 1e-4f);
        assertEquals(0f, out.y, 1e-4f);
        // ends included
        assertTrue(face.intersect(at(7, 0), at(7, 9), out));
        assertEquals(7f, out.x, 1e-4f);
        // behind the origin, parallel, or beside the segment: a miss that leaves out alone
        assertFalse(face.intersect(at(-50, -5), at(-50, 5), out));
        assertFalse(face.intersect(at(0, 1), at(9, 1), out));
        assertFalse(face.intersect(at(50, 1), at(50, 5), out));
        assertEquals(7f, out.x, 1e-4f);
    }

    @Test
    public void foldRotationTurnsAboutItsPoint() {
        AffineMatrix matrix = new AffineMatrix();
        by.briretor.paperama.bend.FoldMath.rotateAround(matrix, 10, 0, (float) Math.PI / 2);
        FoldLine face = new FoldLine(new LinePoint(20, 0), new LinePoint(1, 0));
        FoldLine turned = new FoldLine();
        face.transform(matrix, turned);
        // (20, 0) is 10 right of the pivot (10, 0); a quarter turn puts it 10 above, at (10, 10).
        assertEquals(10f, turned.start.x, 1e-4f);
        assertEquals(10f, turned.start.y, 1e-4f);
        // The end (1, 0) comes out as (0, 1), not (10, -9) as a point turned about the pivot
        // would, so end is turned as a direction without the pivot's shift.
        assertEquals(0f, turned.end.x, 1e-4f);
        assertEquals(1f, turned.end.y, 1e-4f);
    }
}
