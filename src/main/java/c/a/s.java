package c.a;

import geometry.primitives.Point;

/**
 * The fold line as a segment from (a, b) to (c, d).
 */
public class s implements b_2 {

    public float a;
    public float b;
    public float c;
    public float d;

    public s() {
    }

    public void a(float x1, float y1, float x2, float y2) {
        a = x1;
        b = y1;
        c = x2;
        d = y2;
    }

    /**
     * The side of p, as t.a tells it: -1, 0 or 1.
     */
    public int a(Point p) {
        return t.a(p.x, p.y, a, b, c, d);
    }

    @Override
    public float a() {
        return a;
    }

    @Override
    public float b() {
        return b;
    }

    @Override
    public float c() {
        return c;
    }

    @Override
    public float d() {
        return d;
    }
}
