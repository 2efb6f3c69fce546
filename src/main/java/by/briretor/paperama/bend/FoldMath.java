/*
 * Builds an affine matrix that rotates by the given angle around a chosen point.
 */
package by.briretor.paperama.bend;

import c.a.AffineMatrix;

public final class FoldMath {

    public static void rotateAround(AffineMatrix matrix, float x, float y, float angle) {
        matrix.set(1f, 0f, 0f, 1f, 0f, 0f);
        matrix.translate(x, y);
        matrix.rotate(angle);
        matrix.translate(-x, -y);
    }
}
