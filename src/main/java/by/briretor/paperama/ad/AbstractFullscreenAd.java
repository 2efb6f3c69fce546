/*
 * Base for fullscreen ad types; it keeps the activity it was created for in a final field that
 * subclasses can read.
 */
package by.briretor.paperama.ad;

import android.app.Activity;

public abstract class AbstractFullscreenAd {
    protected final Activity activity;

    public AbstractFullscreenAd(Activity activity) {
        this.activity = activity;
    }
}
