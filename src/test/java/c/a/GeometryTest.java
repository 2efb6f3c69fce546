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
        s line = new s();
        line.a(0, 0, 10, 0);
        assertEquals(1, t.a(5, 3, 0, 0, 10, 0));
        assertEquals(-1, t.a(5, -300, 0, 0, 10, 0));
        assertEquals(0, t.a(42, 0, 0, 0, 10, 0));
        assertEquals(t.a(5, 3, 0, 0, 10, 0), line.a(new Point(5, 3)));
        assertEquals(t.a(5, -3, 0, 0, 10, 0), line.a(new Point(5, -3)));
    }

    private static ac at(float x, float y) {
        ac point = new ac();
        point.a = x;
        point.b = y;
        return point;
    }

    @Test
    public void faceMeetsSegmentsOnlyAheadOfItsOrigin() {
        // a ray from (0, 0) along +x
        FoldLine face = new FoldLine(new LinePoint(0, 0), new LinePoint(1, 0));
        ac out = at(-1, -1);
        assertTrue(face.a(at(50, -5), at(50, 5), out));
        assertEquals(50f, out.a, 1e-4f);
        assertEquals(0f, out.b, 1e-4f);
        // ends included
        assertTrue(face.a(at(7, 0), at(7, 9), out));
        assertEquals(7f, out.a, 1e-4f);
        // behind the origin, parallel, or beside the segment: a miss that leaves out alone
        assertFalse(face.a(at(-50, -5), at(-50, 5), out));
        assertFalse(face.a(at(0, 1), at(9, 1), out));
        assertFalse(face.a(at(50, 1), at(50, 5), out));
        assertEquals(7f, out.a, 1e-4f);
    }

    @Test
    public void foldRotationTurnsAboutItsPoint() {
        g matrix = new g();
        by.briretor.paperama.bend.FoldMath.rotateAround(matrix, 10, 0, (float) Math.PI / 2);
        FoldLine face = new FoldLine(new LinePoint(20, 0), new LinePoint(1, 0));
        FoldLine turned = new FoldLine();
        face.a(matrix, turned);
        assertEquals(10f, turned.start.x, 1e-4f);
        assertEquals(10f, turned.start.y, 1e-4f);
        assertEquals(0f, turned.end.x, 1e-4f);
        assertEquals(1f, turned.end.y, 1e-4f);
    }
}
