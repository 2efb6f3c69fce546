package c.a;

/**
 * A 2-D affine matrix [a c_4 e; b d f]: x' = a*x + c_4*y + e, y' = b*x + d*y + f. Translate and
 * rotate multiply on the right, so the last call acts on points first.
 */
public class g {

    public float a = 1f;
    public float b;
    public float c_4;
    public float d = 1f;
    public float e;
    public float f;

    public g() {
    }

    public g(byte unused) {
    }

    public void a(float a, float b, float c, float d, float e, float f) {
        this.a = a;
        this.b = b;
        this.c_4 = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }

    public void a(float tx, float ty) {
        e += a * tx + c_4 * ty;
        f += b * tx + d * ty;
    }

    public void a(float radians) {
        final float cos = (float) Math.cos(radians);
        final float sin = (float) Math.sin(radians);
        final float na = a * cos + c_4 * sin;
        final float nb = b * cos + d * sin;
        final float nc = c_4 * cos - a * sin;
        final float nd = d * cos - b * sin;
        a = na;
        b = nb;
        c_4 = nc;
        d = nd;
    }
}
