package by.briretor.paperama.bend;

import c.a.v;
import c.a.ac;
import c.a.g;
import c.a.s;
import c.a.t;
import c.a.x;

/**
 * Splits a face into left and right copies turned a quarter turn each way about the face origin,
 * and derives the fold line from them.
 */
public final class PaperFolder {

    private x currentFace;
    private final x leftFace;
    private final x rightFace;

    private final x[] faces;

    private final g matrix;
    private final ac tmpPoint;

    private final s foldLine;

    public PaperFolder() {
        super();
        this.leftFace = new x();
        this.rightFace = new x();
        this.faces = new x[]{leftFace, rightFace};
        this.matrix = new g((byte) 0);
        this.tmpPoint = new ac();
        this.foldLine = new s();
    }

    public final int sideOf(float x, float y) {
        c.a.b_2 line = foldLine;
        // Returns which side of the fold line the point lies on, using the line's endpoints; 0
        // means on the line.
        return t.a(x, y, line.a(), line.b(), line.c(), line.d());
    }

    public final int sideOfPoint(v point) {
        return foldLine.a(point);
    }

    public final s getFoldLine() {
        return foldLine;
    }

    /**
     * Must run before sideOf, sideOfPoint or intersect, since they read the line and faces it
     * fills in.
     */
    public final void fold(x face) {
        currentFace = face;

        final float x = face.a.a;
        final float y = face.a.b;

        // quarter turn to each side
        FoldMath.rotateAround(matrix, x, y, -1.5707964F);
        face.a(matrix, leftFace);

        FoldMath.rotateAround(matrix, x, y, 1.5707964F);
        face.a(matrix, rightFace);

        // Each endpoint is the rotated face's first vector plus its second, one per rotated copy.
        foldLine.a(leftFace.a.a + leftFace.b.a, leftFace.a.b + leftFace.b.b,
                rightFace.a.a + rightFace.b.a, rightFace.a.b + rightFace.b.b);
    }

    /**
     * Tries the left face first; the first hit wins and its point is copied out, so outPoint is
     * untouched on a miss.
     */
    public final boolean intersect(ac a, ac b, ac outPoint) {
        boolean result;
        for (x face : faces) {
            result = face.a(a, b, tmpPoint);
            if (result) {
                outPoint.a = tmpPoint.a;
                outPoint.b = tmpPoint.b;
                return true;
            }
        }
        return false;
    }
}
