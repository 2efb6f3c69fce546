package geometry.primitives;

import c.a.FloatPoint;
import c.a.AffineMatrix;

/**
 * A ray: start is its origin and end its direction vector. The crease of a fold runs through the
 * origin, perpendicular to the direction.
 */
public class FoldLine {

    /**
     * The tolerance applies to the ray and segment parameters t and u, not to pixels, so its reach
     * in pixels scales with the length of end and of p-q.
     */
    private static final float EPSILON = 1e-4f;

    public final Point start;
    public final Point end;

    public FoldLine() {
        // Both points are zero. A zero direction makes intersect always return false, because the
        // denominator is 0.
        this(new LinePoint(0f, 0f), new LinePoint(0f, 0f));
    }

    /**
     * Copies the coordinates into new points, so changing the copy leaves other untouched.
     */
    public FoldLine(FoldLine other) {
        this(new LinePoint(other.start.x, other.start.y), new LinePoint(other.end.x, other.end.y));
    }

    public FoldLine(LinePoint start, LinePoint end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Writes this ray transformed by m into out: the origin as a point, the direction as a vector
     * (without the translation).
     */
    public void transform(AffineMatrix m, FoldLine out) {
        // Everything is read before anything is written, so out may be this same ray without
        // mixing old and new values.
        final float sx = start.x;
        final float sy = start.y;
        final float ex = end.x;
        final float ey = end.y;
        out.start.x = m.a * sx + m.c * sy + m.e;
        out.start.y = m.b * sx + m.d * sy + m.f;
        // No e and f: a direction vector takes only the matrix's linear part. Translating it would
        // change the direction.
        out.end.x = m.a * ex + m.c * ey;
        out.end.y = m.b * ex + m.d * ey;
    }

    /**
     * Intersects the segment p-q, ends included, with this ray. On a hit the point goes to out and
     * true is returned; on a miss, or when they are parallel, out is left alone.
     */
    public boolean intersect(FloatPoint p, FloatPoint q, FloatPoint out) {
        final float sx = q.x - p.x;
        final float sy = q.y - p.y;
        // The 2-D cross product of the ray direction and the segment. Zero means parallel, which
        // includes a zero-length segment or a zero direction.
        final float denominator = end.x * sy - end.y * sx;
        if (denominator == 0f) {
            return false;
        }
        final float wx = p.x - start.x;
        final float wy = p.y - start.y;
        // start + t * end = p + u * (q - p)
        final float t = (wx * sy - wy * sx) / denominator;
        final float u = (wx * end.y - wy * end.x) / denominator;
        // a small margin keeps a crease through a corner on both of the corner's edges
        if (t < -EPSILON || u < -EPSILON || u > 1f + EPSILON) {
            return false;
        }
        // The point is taken from the segment's parameter u. Example: start (0, 0), end (1, 0), p
        // (2, -1), q (2, 1) give s = (0, 2), denominator 2, t = 2, u = 0.5, so out = (2, 0).
        // Within the margin, u can lie just outside 0..1, putting out slightly past an end.
        out.x = p.x + u * sx;
        out.y = p.y + u * sy;
        return true;
    }
}
