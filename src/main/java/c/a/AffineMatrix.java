package c.a;

/**
 * A 2-D affine matrix [a c e; b d f]: x' = a*x + c*y + e, y' = b*x + d*y + f. Translate and
 * rotate multiply on the right, so the last call acts on points first.
 */
public class AffineMatrix {

    /**
     * Starts as the identity: a = d = 1 and all others 0.
     */
    public float a = 1f;
    public float b;
    public float c;
    public float d = 1f;
    public float e;
    public float f;

    public AffineMatrix() {
    }

    public void set(float a, float b, float c, float d, float e, float f) {
        // Replaces all six values, so earlier translate and rotate calls are discarded.
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }

    public void translate(float tx, float ty) {
        // The offset passes through the current linear part, so it moves in the matrix's own
        // frame. After rotate(PI/2), translate(1, 0) adds about (0, 1) to e, f.
        e += a * tx + c * ty;
        f += b * tx + d * ty;
    }

    public void rotate(float radians) {
        final float cos = (float) Math.cos(radians);
        final float sin = (float) Math.sin(radians);
        // Right-multiplies by the rotation and keeps e and f. From the identity, rotate(PI/2)
        // gives about a = 0, b = 1, c = -1, d = 0, taking point (1, 0) to (0, 1).
        final float na = a * cos + c * sin;
        final float nb = b * cos + d * sin;
        final float nc = c * cos - a * sin;
        final float nd = d * cos - b * sin;
        a = na;
        b = nb;
        c = nc;
        d = nd;
    }
}
