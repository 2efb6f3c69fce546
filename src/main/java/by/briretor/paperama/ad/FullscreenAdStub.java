/*
 * Fullscreen ad type that adds nothing to the base and only keeps the given activity.
 */
package by.briretor.paperama.ad;

import android.app.Activity;

public class FullscreenAdStub extends AbstractFullscreenAd {

    public FullscreenAdStub(Activity activity) {
        super(activity);
    }
}
