/*
 * A ColofulTextView whose colors come from its init override, which returns the five store title
 * color resources in numbered order.
 */
package by.briretor.paperama.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.belvonix.paperama.R;

public class StoreTitleView extends ColofulTextView {
    public StoreTitleView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public StoreTitleView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final int[] init() {
        final Resources resources = getResources();

        // Each call builds a new array that reads the colors from the current resources, ordered
        // from color 1 to color 5.
        return new int[]{
                resources.getColor(R.color.store_title_color_1),
                resources.getColor(R.color.store_title_color_2),
                resources.getColor(R.color.store_title_color_3),
                resources.getColor(R.color.store_title_color_4),
                resources.getColor(R.color.store_title_color_5)
        };
    }
}
