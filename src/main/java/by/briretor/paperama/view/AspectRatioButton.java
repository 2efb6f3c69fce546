/*
 * A button that records the width-to-height ratio of its background's intrinsic size whenever the
 * background is set, by any of the three setters. For example, a 200x100 background gives 2.0.
 */
package by.briretor.paperama.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

public class AspectRatioButton extends Button {

    /**
     * Stays 0 until a non-null background has been set.
     */
    private float aspectRatio;

    public AspectRatioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateAspectRatio(Drawable d) {
        // A null background leaves the previous ratio unchanged.
        if (d != null) {
            aspectRatio = (float) d.getIntrinsicWidth() / (float) d.getIntrinsicHeight();
        }
    }

    public final float getAspectRatio() {
        return aspectRatio;
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void setBackground(Drawable d) {
        super.setBackground(d);
        updateAspectRatio(d);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setBackgroundDrawable(Drawable d) {
        super.setBackgroundDrawable(d);
        updateAspectRatio(d);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        // Reads the ratio from getBackground() after super has loaded the resource.
        updateAspectRatio(getBackground());
    }
}
