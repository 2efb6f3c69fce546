/*
 * A plain view that reports its new width to one optional listener whenever its size changes.
 */
package by.briretor.paperama.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ViewWithSizeChangeListener extends View {
    public interface SizeChangeListener {
        public void onWidthChanged(int newWidth);
    }

    private SizeChangeListener listener;

    public ViewWithSizeChangeListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setListener(final SizeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // This also fires when only the height changed, passing the unchanged width. With no
        // listener set, nothing happens.
        if (listener != null) {
            listener.onWidthChanged(w);
        }
    }
}
