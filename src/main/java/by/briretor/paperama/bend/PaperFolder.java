package by.briretor.paperama.bend;

import geometry.primitives.Point;
import c.a.ac;
import c.a.g;
import c.a.s;
import c.a.t;
import geometry.primitives.FoldLine;

/**
 * Splits a face into left and right copies turned a quarter turn each way about the face origin,
 * and derives the fold line from them.
 */
public final class PaperFolder {

    private FoldLine currentFace;
    private final FoldLine leftFace;
    private final FoldLine rightFace;

    private final FoldLine[] faces;

    private final g matrix;
    private final ac tmpPoint;

    private final s foldLine;

    public PaperFolder() {
        super();
        this.leftFace = new FoldLine();
        this.rightFace = new FoldLine();
        this.faces = new FoldLine[]{leftFace, rightFace};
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

    public final int sideOfPoint(Point point) {
        return foldLine.a(point);
    }

    public final s getFoldLine() {
        return foldLine;
    }

    /**
     * Must run before sideOf, sideOfPoint or intersect, since they read the line and faces it
     * fills in.
     */
    public final void fold(FoldLine face) {
        currentFace = face;

        final float x = face.start.x;
        final float y = face.start.y;

        // quarter turn to each side
        FoldMath.rotateAround(matrix, x, y, -1.5707964F);
        face.a(matrix, leftFace);

        FoldMath.rotateAround(matrix, x, y, 1.5707964F);
        face.a(matrix, rightFace);

        // Each endpoint is the rotated face's first vector plus its second, one per rotated copy.
        foldLine.a(leftFace.start.x + leftFace.end.x, leftFace.start.y + leftFace.end.y,
                rightFace.start.x + rightFace.end.x, rightFace.start.y + rightFace.end.y);
    }

    /**
     * Tries the left face first; the first hit wins and its point is copied out, so outPoint is
     * untouched on a miss.
     */
    public final boolean intersect(ac a, ac b, ac outPoint) {
        boolean result;
        for (FoldLine face : faces) {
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
