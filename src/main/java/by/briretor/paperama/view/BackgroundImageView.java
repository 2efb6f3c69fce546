/*
 * An image view that ignores touches on the empty side bands beside its image. The bands are what
 * is left when the image is scaled to the view's full height and centred across its width.
 */
package by.briretor.paperama.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class BackgroundImageView extends ImageView {
    public BackgroundImageView(Context context) {
        super(context);
    }

    public BackgroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackgroundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable d = getDrawable();
        if (d != null) {
            // The check runs only when the drawable's current state is a bitmap; any other
            // drawable passes every touch straight through.
            Drawable current = d.getCurrent();
            if (current instanceof BitmapDrawable && ((BitmapDrawable) current).getBitmap() != null) {

                int height = getHeight();
                int width = getWidth();
                if (height > 0 && width > 0) {

                    // Width the image would take when scaled to the view height. For example, a
                    // 1000x500 view with a 400x400 drawable gives 500*400/400 = 500.
                    int desirableWidth = (height * d.getIntrinsicWidth()) / d.getIntrinsicHeight();

                    if (width >= desirableWidth) {

                        // In that example hpadding = 250, so only x from 250 to 750 reaches the
                        // image; x = 100 is rejected.
                        int hpadding = (width - desirableWidth) / 2;

                        int x = (int) event.getX();

                        if (x < hpadding || x > (desirableWidth + hpadding)) {
                            // A cancelled copy is passed to super so any pressed state is cleared,
                            // and returning false leaves the touch unconsumed.
                            MotionEvent copy = MotionEvent.obtain(event);
                            copy.setAction(MotionEvent.ACTION_CANCEL);
                            super.onTouchEvent(copy);
                            copy.recycle();
                            return false;
                        }
                    }
                }
            }
        }

        return super.onTouchEvent(event);
    }
}
