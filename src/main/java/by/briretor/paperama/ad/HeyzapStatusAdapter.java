/*
 * Heyzap status listener whose callbacks are all empty, so registering it makes no SDK event
 * change app state. Because the class is not final, a subclass can override only the events it
 * needs.
 */
package by.briretor.paperama.ad;

import com.heyzap.sdk.ads.HeyzapAds;

public class HeyzapStatusAdapter implements HeyzapAds.OnStatusListener {
    @Override
    public void onAudioStarted() {

    }

    @Override
    public void onAudioFinished() {

    }

    @Override
    public void onAvailable(String tag) {

    }

    @Override
    public void onShow(String tag) {

    }

    @Override
    public void onClick(String tag) {

    }

    @Override
    public void onHide(String tag) {

    }

    @Override
    public void onFailedToShow(String tag) {

    }

    @Override
    public void onFailedToFetch(String tag) {

    }
}
