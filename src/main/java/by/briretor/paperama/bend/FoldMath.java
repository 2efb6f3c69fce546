package by.briretor.paperama.bend;

import c.a.g;

public final class FoldMath {

    /**
     * Builds a rotation by angle in radians about (x, y): move to the point, rotate, move back.
     */
    public static void rotateAround(g matrix, float x, float y, float angle) {
        matrix.a(1f, 0f, 0f, 1f, 0f, 0f);
        matrix.a(x, y);
        matrix.a(angle);
        matrix.a(-x, -y);
    }
}
