/*
 * Runs an interactive paper-folding board as an Android view: a square sheet is dragged into
 * folds, folds are committed on release, undone with an animated unfold, and compared against a
 * target outline. Each touch move turns the finger position into a fold line, which applyFold
 * passes to a Bender. The Bender was built with the same two lists this view keeps: the committed
 * pieces in paths and the displayed pieces in currentPaths. A commit pushes the old pieces onto
 * history and the fold line onto foldHistory, so undo can pop both together. onDraw drives every
 * timed animation by invalidating again until it ends. setHintData scales the target outline by
 * squareSize, which stays zero until onSizeChanged has run.
 */
package by.briretor.paperama.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathMeasure;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import by.briretor.paperama.bend.Bender;
import by.briretor.paperama.bend.FoldPath;
import by.briretor.paperama.checker.AreaChecker;
import by.briretor.paperama.checker.NativeAreaChecker;
import by.briretor.paperama.checker.StubAreaChecker;
import by.briretor.paperama.level.LevelDescriptor;
import by.briretor.paperama.sound.SoundManager;
import by.briretor.paperama.util.ProgressCalculator;

import com.belvonix.paperama.R;

import geometry.primitives.Bounds;
import geometry.primitives.FoldLine;
import geometry.primitives.LinePoint;
import geometry.primitives.Point;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PaperView extends SquareView {

    private static final String TAG = PaperView.class.getSimpleName();
    /**
     * Used to stop the snap probe in applyFold once it has travelled the length of the square's
     * diagonal.
     */
    private static final float SQRT_2 = (float) Math.sqrt(2.0);

    /*
     * Folding data
     */
    private final List<FoldPath> paths = new ArrayList<FoldPath>();
    /**
     * This list is only cleared and refilled, never reassigned, so it stays the same list object
     * that was handed to the Bender.
     */
    private List<FoldPath> currentPaths = new ArrayList<FoldPath>();
    /**
     * Holds one snapshot of the committed pieces per committed fold; undo takes the newest one
     * from the end.
     */
    private LinkedList<List<FoldPath>> history = new LinkedList<List<FoldPath>>();
    /**
     * Holds one fold line per entry in history, added at the same moments, so undo can replay the
     * newest one as the unfold animation.
     */
    private List<FoldLine> foldHistory = new ArrayList<FoldLine>();
    /**
     * Target outline for the level, in view pixels. It is drawn dashed and given to the area
     * checker as its pattern.
     */
    private final FoldPath paper = new FoldPath();
    /**
     * Holds the touch-down point during a drag; for hints it holds a line's start minus its end.
     * applyFold passes it to the Bender together with the fold line.
     */
    private final Point foldVector = new Point();
    private final FoldLine foldLine = new FoldLine();
    /**
     * Copy of the last fold line taken before a move; a rejected bend restores foldLine from it.
     */
    private final FoldLine previousFoldLine = new FoldLine();
    /**
     * moved is set once the drag passes the touch slop; changed is set once any bend in the
     * current drag has succeeded.
     */
    private boolean moved = false;
    private boolean changed = false;
    private int foldCount = 0;
    private boolean unfolding = false;
    /**
     * Time of the last successful unfold step, or -1 before the first step, which then moves a
     * single pixel.
     */
    private long unfoldTime = -1;
    /**
     * lastFold keeps the last accepted fold line, and pushHistory stores a copy of it in
     * foldHistory.
     */
    private FoldLine unfoldLine, lastFold = new FoldLine();
    private boolean firstFoldNotified = false;
    /**
     * Stays true until the first successful bend after a commit or reset; that bend runs the
     * one-time snap probe in applyFold.
     */
    private boolean needsSnapshot = true;
    private int squareSize;

    /**
     * Top-left corner of the square inside the view: centred horizontally and placed at the top
     * padding.
     */
    private int offsetX, offsetY;

    /*
     * Painting data
     */
    private final Bender bender;
    private final Paint fillPaint, strokePaint, dashPaint, highlightPaint;
    private int[] fillColors, borderColors;
    /**
     * Indexes both fillColors and borderColors, so the two arrays must be the same length.
     */
    private int colorIndex;
    private boolean highlightFading;
    private int highlightEdges;
    private long highlightStartTime;
    private long fadeOutStartTime;
    private boolean fadingOut;
    private final List<FoldPath> fadingPaths = new ArrayList<FoldPath>();
    private long fadeStartTime;
    private boolean fadeAnimating;
    private FoldListener listener;
    /**
     * Holds the squared slop, because ACTION_MOVE compares it with a squared distance.
     */
    private int touchSlop;
    private boolean touching;
    /**
     * Null until the first move event of a drag, and set back to null when the drag ends.
     */
    private Point lastTouch;

    // Hints stuff
    private FoldLine[] hintLines;
    private boolean showingHint = false;
    private long hintStartTime;
    private boolean hintAnimating;
    private Paint hintPaint;
    /**
     * Length of the target outline; it serves as both dash and gap length, so a single dash can
     * reveal the whole outline.
     */
    private float pathLength;

    private boolean tablet;

    private AreaChecker areaChecker;

    public interface FoldListener {
        void onFoldCountChanged(int count, boolean fromHint);
    }

    @SuppressLint("NewApi")
    public PaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tablet = ProgressCalculator.isLargeScreen((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE));

        // BlurMaskFilter, used by highlightPaint, is not supported under hardware acceleration, so
        // on API 11 and later the view draws in a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            int software = LAYER_TYPE_SOFTWARE;
            setLayerType(software, null);
        }

        if (!isInEditMode()) {
            // Loading the native checker can throw UnsatisfiedLinkError. The stub checker is then
            // used, as it is in the layout editor.
            try {
                areaChecker = new NativeAreaChecker();
            } catch (UnsatisfiedLinkError e) {
                // just in case there is no native support
                Log.e(TAG, "Can't native native checker", e);
                areaChecker = new StubAreaChecker();
            }
        } else {
            // In editor
            areaChecker = new StubAreaChecker();
        }
        ViewConfiguration vc = ViewConfiguration.get(context);
        int slop = vc.getScaledTouchSlop();
        // The scaled slop is multiplied by itself, so a slop of 8 px gives 64. This matches the
        // squared drag distance computed in ACTION_MOVE.
        touchSlop = Math.round(vc.getScaledTouchSlop() * slop / 1f);
        // Shares the two list objects this view keeps and draws. Both must stay the same instances
        // for the rest of the view's life.
        bender = new Bender(paths, currentPaths);

        // Preparing paints
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.paper_border));
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.paper_dash));
        dashPaint.setColor(0xffffffff);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setPathEffect(new DashPathEffect(new float[] {
                getResources().getDimensionPixelSize(R.dimen.paper_dash_length_1),
                getResources().getDimensionPixelSize(R.dimen.paper_dash_length_2) }, 0));
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeCap(Paint.Cap.ROUND);
        highlightPaint = new Paint();
        highlightPaint.setColor(0xffff0000);
        highlightPaint.setMaskFilter(new BlurMaskFilter(getResources()
                .getDimensionPixelSize(R.dimen.paper_highlight), BlurMaskFilter.Blur.NORMAL));
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(getResources()
                .getDimensionPixelSize(R.dimen.paper_highlight));

        // The layout editor gets a single colour, so nextColor keeps the index at 0 there.
        if (isInEditMode()) {
            fillColors = new int[] { 0xff0000ff };
            borderColors = new int[] { 0xff0000ff };
        } else {
            fillColors = new int[] { getResources().getColor(R.color.paper_color_1),
                    getResources().getColor(R.color.paper_color_2),
                    getResources().getColor(R.color.paper_color_3),
                    getResources().getColor(R.color.paper_color_4),
                    getResources().getColor(R.color.paper_color_5),
                    getResources().getColor(R.color.paper_color_6),
                    getResources().getColor(R.color.paper_color_7),
                    getResources().getColor(R.color.paper_color_8),
                    getResources().getColor(R.color.paper_color_11),
                    getResources().getColor(R.color.paper_color_12),
                    getResources().getColor(R.color.paper_color_14) };

            borderColors = new int[] { getResources().getColor(R.color.paper_border_1),
                    getResources().getColor(R.color.paper_border_2),
                    getResources().getColor(R.color.paper_border_3),
                    getResources().getColor(R.color.paper_border_4),
                    getResources().getColor(R.color.paper_border_5),
                    getResources().getColor(R.color.paper_border_6),
                    getResources().getColor(R.color.paper_border_7),
                    getResources().getColor(R.color.paper_border_8),
                    getResources().getColor(R.color.paper_border_11),
                    getResources().getColor(R.color.paper_border_12),
                    getResources().getColor(R.color.paper_border_14) };
        }

        // Moves colorIndex from 0 to 1, so a fresh view starts on the second colour of the arrays.
        nextColor();
    }

    /**
     * Builds the full square at the current offsets. It seeds any empty list with that square and
     * rescales lists that already hold pieces.
     */
    private void addSquare(int width, int height, int oldWidth, int oldHeight) {
        final FoldPath sq = new FoldPath();
        sq.moveTo(offsetX, offsetY);
        sq.lineTo(offsetX + squareSize, offsetY);
        sq.lineTo(offsetX + squareSize, offsetY + squareSize);
        sq.lineTo(offsetX, offsetY + squareSize);
        sq.close();

        if (paths.isEmpty()) {
            paths.add(sq);
        } else {
            rescalePaths(paths, sq, width, height, oldWidth, oldHeight);
        }

        if (currentPaths.isEmpty()) {
            currentPaths.add(sq);
        } else {
            rescalePaths(currentPaths, sq, width, height, oldWidth, oldHeight);
        }

    }

    /**
     * Cross-fades the pieces from before a reset over 600 ms. onDraw calls it before drawing the
     * new pieces.
     */
    private void drawFading(Canvas canvas) {
        final float progress = (SystemClock.elapsedRealtime() - fadeStartTime) / 600f;
        final boolean finished = progress >= 1f;
        if (!finished) {
            fillPaint.setAlpha(Math.round(200f * (1f - progress)));
            strokePaint.setAlpha(Math.round(200f * (1f - progress)));
            for (FoldPath path : fadingPaths) {
                canvas.drawPath(path, fillPaint);
                canvas.drawPath(path, strokePaint);
            }

            // The paints are left at the incoming alpha so the pieces drawn next in onDraw fade
            // in. At progress 0.25 the old pieces get alpha 150 and the new ones 50.
            fillPaint.setAlpha(Math.round(200f * progress));
            strokePaint.setAlpha(Math.round(200f * progress));
        } else {
            // Once finished, both paints return to the normal alpha of 200, and the animation flag
            // and the old pieces are cleared.
            fillPaint.setAlpha(200);
            strokePaint.setAlpha(200);
            fadeAnimating = false;
            fadingPaths.clear();
        }
    }

    /**
     * Moves fl.start by about `pixels` toward the point (ax, ay), which is start minus end. It
     * keeps to the straight line through start and that point, and leaves fl.end unchanged.
     */
    private static void stretchLine(FoldLine fl, float pixels) {
        final float x, y;
        x = fl.start.x;
        y = fl.start.y;
        final float ax = fl.start.x - fl.end.x;
        final float ay = fl.start.y - fl.end.y;
        if (Math.abs(x - ax) > 0.01f) {
            // Slope k and intercept b describe that line. dx is chosen so the step along it is
            // `pixels` long: for pixels 5 and k 0.75, dx = sqrt(25 / 1.5625) = 4 and dy = 3, a
            // length of 5.
            final float k = (ay - y) / (ax - x);
            final float b = y - k * x;
            final float dx = -((ax > x) ? -1 : 1) * (float) Math.sqrt(pixels * pixels
                    / (Math.pow(k, 2) + 1f));
            fl.start.x += dx;
            fl.start.y = fl.start.x * k + b;
        } else {
            // When the two x values are within 0.01 of each other the line is taken as vertical,
            // and only y moves, by the full pixel count.
            final float dy = -((ay > y) ? -1 : 1) * pixels;
            fl.start.y += dy;
        }
    }

    /**
     * Rescales every piece in place by the ratio of new to old view size, rebuilding each piece
     * from its points.
     */
    private static void rescalePaths(List<FoldPath> paths, FoldPath newPath, int width,
            int height, int oldWidth, int oldHeight) {
        // A zero size in either pass would make the ratio undefined or zero. The list is replaced
        // by the fresh square instead, which is also what a first layout from 0 x 0 gets.
        if (width == 0 || height == 0 || oldWidth == 0 || oldHeight == 0) {
            Log.w(TAG, "can't recalculate, one dimen is zero: w = " + width + ", h = " + height
                    + ", oldw = " + oldWidth + ", oldh = " + oldHeight);
            // One dimension is zero, so no scale can be computed. The list then holds just the new
            // square.
            paths.clear();
            paths.add(newPath);
            return;
        }

        // The pieces are copied out first, because the list is cleared and refilled while the loop
        // reads the old pieces.
        final List<FoldPath> old = new ArrayList<FoldPath>();
        old.addAll(paths);
        paths.clear();
        for (FoldPath item : old) {
            FoldPath np = new FoldPath();
            // Example: going from a width of 400 to 800 gives xk 2, so a point at x 100 moves to
            // 200.
            final float xk = width / (float) oldWidth;
            final float yk = height / (float) oldHeight;
            for (Point point : item.points) {
                np.lineTo(point.x * xk, point.y * yk);
            }
            np.close();
            paths.add(np);
        }

    }

    /**
     * Tries one bend and returns whether it was accepted. On success it records the line in
     * lastFold. On the first success after a commit it may snap the fold further along. On failure
     * it reverts foldLine to previousFoldLine. The checker is updated and the view redrawn in both
     * cases.
     */
    private boolean applyFold(FoldLine fl) {
        final Bender.Result result = bender.doBend(foldVector, fl);
        final boolean range;
        // Hint replays accept only a clean OK result, while user drags accept any result that
        // Bender.isSuccess counts as success.
        if (showingHint) {
            range = result == Bender.Result.OK;
        } else {
            range = Bender.isSuccess(result);
        }
        if (range) {
            changed = true;
            lastFold.end.x = fl.end.x;
            lastFold.end.y = fl.end.y;
            lastFold.start.x = fl.start.x;
            lastFold.start.y = fl.start.y;
            // Only the first accepted bend of a user fold runs this probe. Hints skip it so their
            // recorded lines are replayed exactly.
            if (!showingHint && needsSnapshot) {
                needsSnapshot = false;

                // Keeps the accepted bend's pieces so they can be restored if no snap happens.
                // currentPaths is then reset to the committed pieces as the starting state for the
                // probe.
                List<FoldPath> list = new ArrayList<FoldPath>(currentPaths.size());
                list.addAll(currentPaths);
                currentPaths.clear();
                currentPaths.addAll(paths);

                // push a copy of the fold line pixel by pixel until the bend fails
                boolean fail = false;
                float dp = 0;
                FoldLine probe = new FoldLine(foldLine);
                Point newvec = new Point();
                // Each pass moves the probe start one pixel and bends again. For a square of 600
                // the loop runs at most about 849 passes, the diagonal length.
                do {
                    stretchLine(probe, 1);
                    newvec.x = probe.start.x - probe.end.x;
                    newvec.y = probe.start.y - probe.end.y;
                    fail = !bender.bend(newvec, probe);
                    dp += 1;
                } while (!fail && dp < squareSize * SQRT_2);

                // The probe must travel past this distance before a snap is applied. For a square
                // of 600 it is 200 px on phones and 150 px on large screens.
                int minLength;
                if (tablet) {
                    minLength = squareSize / 4;
                } else {
                    minLength = squareSize / 3;
                }

                // The fold is moved to the point where bending first failed, and foldVector takes
                // the last probe vector. needsSnapshot is already false, so the recursive call
                // bends once and does not probe again.
                if (fail && dp > minLength) {
                    foldLine.start.x = (foldVector.x + newvec.x) / 2;
                    foldLine.start.y = (foldVector.y + newvec.y) / 2;
                    foldVector.x = newvec.x;
                    foldVector.y = newvec.y;
                    applyFold(foldLine);
                } else {
                    // A short probe or one that never failed falls back to the bend the user
                    // dragged.
                    currentPaths.clear();
                    currentPaths.addAll(list);
                }
            }
        } else {
            if (showingHint) {
                Log.w(TAG, "bender failed to bend paper during hint");
            }
            // Restoring previous values
            foldLine.start.x = previousFoldLine.start.x;
            foldLine.start.y = previousFoldLine.start.y;
            foldLine.end.x = previousFoldLine.end.x;
            foldLine.end.y = previousFoldLine.end.y;
        }
        // Runs on every call so the checker always sees the pieces being displayed, whether or not
        // the bend was accepted.
        areaChecker.setPaths(currentPaths);
        invalidate();
        return range;
    }

    /**
     * Also tells the listener whether the change came from a hint replay, taken from showingHint
     * at the moment of the call.
     */
    private void setFoldCount(int foldCount) {
        this.foldCount = foldCount;
        if (listener != null) {
            listener.onFoldCountChanged(foldCount, showingHint);
        }
    }

    /**
     * Cycles through the colour pairs with wrap-around and resets both paints to alpha 200.
     */
    private void nextColor() {
        colorIndex = (colorIndex + 1) % fillColors.length;
        fillPaint.setColor(fillColors[colorIndex]);
        fillPaint.setAlpha(200);
        strokePaint.setColor(borderColors[colorIndex]);
        strokePaint.setAlpha(200);
    }

    /**
     * Commits the displayed pieces. The old committed pieces go onto history, currentPaths becomes
     * the new committed state, and the next bend will run the snap probe again.
     */
    private void pushHistory() {
        setFoldCount(foldCount + 1);
        final List<FoldPath> copy = new ArrayList<FoldPath>(paths);
        history.add(copy);
        paths.clear();
        paths.addAll(currentPaths);
        needsSnapshot = true;
        foldHistory.add(new FoldLine(lastFold));
        invalidate();
    }

    /**
     * Starts the one-second fade of an edge highlight. It does nothing when no edge is lit or a
     * fade is already running.
     */
    private void startHighlight() {
        if (highlightEdges != 0 && !highlightFading) {
            highlightFading = true;
            highlightStartTime = SystemClock.elapsedRealtime();
            invalidate();
        }
    }

    /**
     * Resets the highlight to full alpha with no edge, so onDraw stops drawing it.
     */
    private void stopHighlight() {
        highlightPaint.setAlpha(255);
        highlightEdges = 0;
        highlightFading = false;
    }

    /**
     * Ends an unfold by showing the committed pieces again.
     */
    private void cancelUnfold() {
        currentPaths.clear();
        currentPaths.addAll(paths);
        unfolding = false;
        unfoldTime = -1;
    }

    public final void setCheckListener(AreaChecker.AreaListener listener) {
        this.areaChecker.setListener(listener);
    }

    /**
     * Builds the target outline and the hint fold lines from level data given in units of the
     * square. Example: with squareSize 600 and offsetX 60, a value of 0.5 maps to 360.
     */
    public final void setHintData(LevelDescriptor data) {
        Point[] points = data.getVertices();
        LevelDescriptor.Wall[] lines = data.getWalls();
        hintLines = new FoldLine[lines.length];
        for (int i = 0; i < lines.length; i++) {
            final LevelDescriptor.Wall wall = lines[i];
            // Only the wall start is mapped into view pixels; the end values are used as given.
            final FoldLine foldLine = new FoldLine(new LinePoint(wall.start.x * squareSize
                    + offsetX, wall.start.y * squareSize + offsetY), new LinePoint(wall.end.x,
                    wall.end.y));
            hintLines[i] = foldLine;
        }
        // Lets the first-fold broadcast fire again for the new level.
        firstFoldNotified = false;
        paper.reset();
        for (Point point : points) {
            paper.lineTo(point.x * squareSize + offsetX, point.y * squareSize + offsetY);
        }
        paper.close();
        // The checker's total is recomputed against the new pattern, and the colour moves to the
        // next pair for the new level.
        areaChecker.setPattern(paper);
        areaChecker.computeTotal();
        nextColor();
        hintPaint = null; // Clearing hint when reload
    }

    public final void setListener(FoldListener listener) {
        this.listener = listener;
    }

    /**
     * Returns to a single unfolded square and clears fold count, history, hints drawn and
     * highlight. With animate, the old committed pieces cross-fade out through drawFading.
     */
    public final void reset(boolean animate) {
        if (animate) {
            if (!paths.isEmpty()) {
                fadeAnimating = true;
                fadeStartTime = SystemClock.elapsedRealtime();
                fadingPaths.clear();
                fadingPaths.addAll(paths);
            }
        } else {
            if (fadeAnimating) {
                fadeAnimating = false;
            }
        }
        needsSnapshot = true;
        setFoldCount(0);
        history.clear();
        foldHistory.clear();
        paths.clear();
        currentPaths.clear();
        // Both lists are empty at this point, so addSquare only adds the square without rescaling.
        addSquare(0, 0, 0, 0);
        if (unfolding) {
            cancelUnfold();
        }
        if (hintAnimating) {
            hintAnimating = false;
        }
        hintPaint = null; // Clearing hint when reload
        fadingOut = false;
        areaChecker.setPaths(paths);
        invalidate();
        stopHighlight();
    }

    @Override
    public void setEnabled(boolean enabled) {
        setEnabledAnimated(enabled, false);
    }

    /**
     * Disabling with animate fades the paper toward duller colours in onDraw. Enabling restores
     * the colour pair for the current index at alpha 200.
     */
    public final void setEnabledAnimated(boolean enabled, boolean animate) {
        super.setEnabled(enabled);
        if (!enabled) {
            if (animate) {
                fadeOutStartTime = SystemClock.elapsedRealtime();
                fadingOut = true;
                invalidate();
            }
        } else {
            fadingOut = false;
            fillPaint.setColor(fillColors[colorIndex]);
            fillPaint.setAlpha(200);
            strokePaint.setColor(borderColors[colorIndex]);
            strokePaint.setAlpha(200);
            invalidate();
        }
    }

    public final boolean isTouching() {
        return touching;
    }

    /**
     * Resets the board and replays hint folds 0 through stage, committing each one. Returns false
     * when there are no hints, when stage is out of range, or at the first fold that fails.
     */
    public final boolean showHint(int stage) {
        if (hintLines == null) {
            Log.w(TAG, "no hints, can't show");
        } else if (stage < hintLines.length) {
            reset(true);
            showingHint = true;
            boolean success = true;
            // Each replay sets foldVector to the line's start minus end before bending, and
            // commits through pushHistory so undo can step back through the hint folds.
            for (int i = 0; i < stage + 1; i++) {
                final FoldLine foldLine = hintLines[i];
                foldVector.x = foldLine.start.x - foldLine.end.x;
                foldVector.y = foldLine.start.y - foldLine.end.y;
                if (!applyFold(foldLine)) {
                    Log.w(TAG, "failed to do hint fold at index " + i);
                    success = false;
                    break;
                } else {
                    pushHistory();
                }
            }
            // Cleared after the loop so that later touch folds use the normal acceptance rule and
            // run the snap probe.
            showingHint = false;
            invalidate();
            return success;
        } else {
            Log.w(TAG,
                    "there are only " + hintLines.length
                            + " hints but requested to show hint at index " + stage);
            return false;
        }
        return false;
    }

    public final boolean isHintAnimating() {
        return hintAnimating;
    }

    public final int getHintCount() {
        return hintLines == null ? 0 : hintLines.length;
    }

    public final void clear() {
        reset(false);
    }

    public final void clearFirstFoldFlag() {
        firstFoldNotified = false;
    }

    /**
     * Whether there is any folding history
     */
    public final boolean hasHistory() {
        return !history.isEmpty();
    }

    /**
     * Pops the newest committed state and starts the unfold animation with its fold line. It is
     * ignored while a drag, unfold, hint or reset fade is running.
     */
    public final void undo() {
        boolean busy = moved || unfolding;
        busy |= hintAnimating;
        busy |= fadeAnimating;

        if (!busy) {
            if (!history.isEmpty()) {
                // Both lists are set to the earlier state. The animation in onDraw then bends from
                // it until the bend fails, and cancelUnfold shows that state.
                final List<FoldPath> list = history.removeLast();
                if (list != null) {
                    paths.clear();
                    paths.addAll(list);
                    currentPaths.clear();
                    currentPaths.addAll(list);
                    setFoldCount(foldCount - 1);
                    areaChecker.setPaths(paths);
                }
            }
            if (!foldHistory.isEmpty()) {
                final FoldLine line = foldHistory.remove(foldHistory.size() - 1);
                if (line != null) {
                    Log.d(TAG, "unfold animation started");
                    SoundManager.getInstance(getContext()).playUnfoldSound();
                    unfolding = true;
                    unfoldLine = line;
                    invalidate();
                } else {
                    Log.w(TAG, "fold line is null, no animation will be played");
                }
            } else {
                Log.w(TAG, "No fold line to undo");
            }
            // Once all folds are undone, the first-fold broadcast can be sent again.
            if (foldHistory.isEmpty()) {
                firstFoldNotified = false;
            }
            invalidate();
        }
    }

    public final int[] getCheckResult() {
        return areaChecker.getResult();
    }

    /**
     * Also true during a drag that has passed the slop, even before any commit.
     */
    public final boolean hasFolds() {
        return foldCount > 0 || moved;
    }

    /**
     * Starts an 800 ms reveal of the target outline, drawn with a copy of the dash paint.
     */
    public final void startHintAnimation() {
        hintPaint = new Paint(dashPaint);
        pathLength = new PathMeasure(paper, false).getLength();
        hintAnimating = true;
        hintStartTime = SystemClock.elapsedRealtime();
        invalidate();
    }

    public final int getSquareSize() {
        return squareSize;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        areaChecker.shutdown();
        if (unfolding) {
            cancelUnfold();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Calculate fold
        if (unfolding) {
            float step = 1;
            // After the first one-pixel step, the line moves squareSize pixels per second of
            // elapsed time. Example: with a 600 px square, a 16 ms frame gives 9.6 px.
            if (unfoldTime < 0) {
                step = 1;
            } else {
                final int currentTime = (int) (SystemClock.elapsedRealtime() - unfoldTime);
                step = currentTime * squareSize / 1000f;
            }
            stretchLine(unfoldLine, step);
            foldVector.x = unfoldLine.start.x - unfoldLine.end.x;
            foldVector.y = unfoldLine.start.y - unfoldLine.end.y;
            // unfoldTime is refreshed after every successful step, so each step measures only the
            // time since the previous frame.
            if (bender.bend(foldVector, unfoldLine)) {
                unfoldTime = SystemClock.elapsedRealtime();
            } else {
                Log.d(TAG, "unfold animation ends");
                cancelUnfold();
            }
            invalidate();
        }
        // Disabling current level. Colors changing
        if (fadingOut) {
            // Over 600 ms the fill moves toward saturation 0.3 and value 0.6, and the border
            // toward 0.4 and 0.4, keeping its hue. Example: a fill saturation of 0.9 at progress
            // 0.5 becomes 0.6.
            final float progress = (SystemClock.elapsedRealtime() - fadeOutStartTime) / 600f;
            final boolean done = progress >= 1f;
            final float fh[] = new float[3];
            Color.colorToHSV(fillColors[colorIndex], fh);
            final float bh[] = new float[3];
            Color.colorToHSV(borderColors[colorIndex], bh);

            if (!done) {
                fh[1] = 0.3f + (fh[1] - 0.3f) * (1f - progress);
                fh[2] = 0.6f + (fh[2] - 0.6f) * (1f - progress);
                bh[1] = 0.4f + (bh[1] - 0.4f) * (1f - progress);
                bh[2] = 0.4f + (bh[2] - 0.4f) * (1f - progress);
            } else {
                fh[1] = 0.3f; // saturation
                fh[2] = 0.6f; // value
                bh[1] = 0.4f;
                bh[2] = 0.4f;
                fadingOut = false;
            }
            fillPaint.setColor(Color.HSVToColor(fh));
            strokePaint.setColor(Color.HSVToColor(bh));
            invalidate();
        }
        if (hintAnimating) {
            final float progress = (SystemClock.elapsedRealtime() - hintStartTime) / 800f;
            if (progress < 1f) {
                // The dash and gap are each the full outline length. The phase shrinks from that
                // length to 0, so the visible part of the outline grows from nothing to the whole
                // outline.
                hintPaint.setPathEffect(new DashPathEffect(new float[] { pathLength, pathLength },
                        pathLength * (1f - progress)));
            } else {
                hintPaint.setPathEffect(null);
                hintAnimating = false;
            }
            invalidate();
        }

        // Runs before the current pieces are drawn, because drawFading leaves the paints at the
        // incoming alpha those pieces need.
        if (fadeAnimating) {
            drawFading(canvas);
            invalidate();
        }
        // Draw the folding paper
        for (FoldPath path : currentPaths) {
            canvas.drawPath(path, fillPaint);
            canvas.drawPath(path, strokePaint);
        }

        // Draw the pattern
        canvas.drawPath(paper, dashPaint);
        // hintPaint is null until startHintAnimation runs, and is cleared again by reset and
        // setHintData.
        if (hintPaint != null) {
            canvas.drawPath(paper, hintPaint);
        }
        // Draw bound hit
        if (highlightEdges == 0) {
            // The highlight was removed during a fade, so its paint and flags are reset here.
            if (highlightFading) {
                stopHighlight();
            }
            return;
        }
        if (highlightFading) {
            // The highlight fades linearly over one second; at 0.25 s its alpha is 191.
            final float progress = (SystemClock.elapsedRealtime() - highlightStartTime) / 1000f;
            if (progress < 1) {
                highlightPaint.setAlpha(Math.round(255f * (1f - progress)));
                invalidate();
            } else {
                stopHighlight();
            }
        }

        // Only a single edge code is drawn; any other value draws nothing.
        switch (highlightEdges) {
            case 8: // bottom
                canvas.drawLine(0, getHeight(), getWidth(), getHeight(), highlightPaint);
                break;
            case 2: // top
                canvas.drawLine(0, 0, getWidth(), 0, highlightPaint);
                break;
            case 1: // left
                canvas.drawLine(0, 0, 0, getHeight(), highlightPaint);
                break;
            case 4: // right
                canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), highlightPaint);
                break;
        }
    }

    /**
     * Fits the largest square into the padded area, centred horizontally and placed at the top
     * padding, then rescales the existing pieces to the new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        squareSize = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingBottom() - getPaddingTop());
        if (getWidth() > squareSize) {
            offsetX = (getWidth() - squareSize) / 2;
        } else {
            offsetX = 0;
        }
        offsetY = getPaddingTop();
        // The Bender's bounds reach a tenth of the square beyond the left and top of the view,
        // with the last two values enlarged by a fifth of the square.
        bender.setBounds(new Bounds(-squareSize / 10, -squareSize / 10, getWidth() + squareSize / 5,
                getHeight() + squareSize / 5));
        addSquare(w, h, oldw, oldh);
        areaChecker.setSize(w, h);
        areaChecker.computeTotal();
    }

    /**
     * Every event is consumed. Only the first pointer is used, and input is ignored while disabled
     * or during an unfold.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isEnabled()) {
            // If not enabled, skip any processing
            return true;
        }

        if (unfolding) {
            Log.d(TAG, "touch event ignored: animating");
            return true;
        }

        // Extra-pointer down and up events are skipped, so a second finger cannot start or end a
        // fold.
        if (event.getActionIndex() > 0) {
            return true;
        }
        final float x = event.getX(0), y = event.getY(0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
                // The drag ends without a fold: the committed paths are shown again.
                touching = false;
                lastTouch = null;
                moved = false;
                changed = false;
                currentPaths.clear();
                currentPaths.addAll(paths);
                areaChecker.setPaths(paths);
                invalidate();
                break;
            // The touch-down point becomes both the fold vector and a zero-length fold line for
            // the coming drag.
            case MotionEvent.ACTION_DOWN:
                touching = true;
                changed = false;
                foldVector.x = x;
                foldVector.y = y;
                foldLine.start.x = x;
                foldLine.start.y = y;
                foldLine.end.x = x;
                foldLine.end.y = y;
                break;
            case MotionEvent.ACTION_MOVE:

                if (lastTouch == null) {
                    lastTouch = new Point(x, y);
                }

                // Until the squared distance from touch-down reaches touchSlop, only lastTouch
                // follows the finger. Example: with touchSlop 64, a move of 6 px on each axis
                // gives 72 and starts the fold.
                if (!moved) {
                    final int squaredDistance = Math.round((foldVector.x - x) * (foldVector.x - x)
                            + (foldVector.y - y) * (foldVector.y - y));
                    if (squaredDistance >= touchSlop) {
                        moved = true;
                    } else {
                        lastTouch.x = x;
                        lastTouch.y = y;
                        break;
                    }
                }

                float dx = x - lastTouch.x;
                float dy = y - lastTouch.y;
                previousFoldLine.start.x = foldLine.start.x;
                previousFoldLine.start.y = foldLine.start.y;
                previousFoldLine.end.x = foldLine.end.x;
                previousFoldLine.end.y = foldLine.end.y;

                // The fold start moves by about half the finger movement, keeping it near the
                // midpoint of the drag. end holds the vector from start to finger. Example: a move
                // of 19 px shifts start by 10 px.
                foldLine.start.x += dx / 1.9f;
                foldLine.start.y += dy / 1.9f;
                foldLine.end.x = x - foldLine.start.x;
                foldLine.end.y = y - foldLine.start.y;

                lastTouch.x = x;
                lastTouch.y = y;
                int edge = 0;
                // Bender reports which view edge the fold left through. Half the last move on that
                // axis is then undone and the bend is tried once more.
                if (!applyFold(foldLine)) {
                    edge = bender.getOutOfScreen();
                    if (edge != 0) {
                        switch (edge) {
                            // Try to set line parallel to a sheet edge
                            case 1: // left
                            case 4: // right
                                foldLine.start.x -= dx / 2;
                                foldLine.end.x = x - foldLine.start.x;
                                break;
                            case 8: // bottom
                            case 2: // top
                                foldLine.start.y -= dy / 2;
                                foldLine.end.y = y - foldLine.start.y;
                                break;
                        }
                        // The edge is lit only when the corrected fold is accepted. A fade already
                        // running is stopped first so the new edge shows at full alpha.
                        if (applyFold(foldLine)) {
                            if (highlightFading) {
                                stopHighlight();
                            }
                            highlightEdges = edge;
                            invalidate();
                        }
                    } else if (!changed) {
                        // Before any accepted bend in this drag, a rejected fold moves its start
                        // to the finger, re-anchoring the drag.
                        foldLine.start.x = x;
                        foldLine.start.y = y;
                        Log.d(TAG, "move vector origin point moved");
                    }
                }

                // Fade out the boundary highlight when no edge is hit
                if (edge == 0) {
                    // A move that hits no edge starts fading any highlight that is still lit.
                    startHighlight();
                }

                // The local broadcast is sent once per level, or again after the flag is cleared.
                if (!firstFoldNotified) {
                    Log.d(TAG, "first move notified");
                    firstFoldNotified = true;
                    final Intent intent = new Intent("by.briretor.paperama.view.FIRST_FOLD");
                    LocalBroadcastManager.getInstance(getContext().getApplicationContext())
                            .sendBroadcast(intent);
                }
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                // A fold is committed only when the number of pieces differs from the committed
                // state. A bend that left the piece count unchanged is dropped.
                if (changed) {
                    changed = currentPaths.size() != paths.size();
                    if (changed) {
                        pushHistory();
                        SoundManager.getInstance(getContext()).playFoldSound();
                    } else {
                        Log.w(TAG, "nothing changed but wanted to fix: recovered");
                    }
                } else {
                    Log.d(TAG, "obviously nothing changed");
                }
                lastTouch = null;
                moved = false;
                changed = false;
                startHighlight();
                break;
        }
        return true;
    }
}
