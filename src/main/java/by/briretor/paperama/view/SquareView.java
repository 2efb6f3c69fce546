/*
 * Measures like a plain View, then forces both sides to the smaller measured side, so a 300x200
 * result becomes 200x200.
 */
package by.briretor.paperama.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Simple square view using min(width, height) for both dimensions.
 */
public class SquareView extends View {
    private static final String TAG = SquareView.class.getSimpleName();

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // super.onMeasure has already applied the spec limits by the time the two sides are
        // compared.
        int minDimension = Math.min(getMeasuredHeight(), getMeasuredWidth());

        setMeasuredDimension(minDimension, minDimension);
    }
}
