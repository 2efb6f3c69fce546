/*
 * Copies AdColony's availability callback into the manager's adColonyAvailable flag, which
 * showAdColonyVideo checks before it tries to show an AdColony video.
 */
package by.briretor.paperama.ad;

import by.briretor.paperama.util.Logger;

import com.jirbo.adcolony.AdColonyAdAvailabilityListener;

class AdColonyAvailabilityListener implements AdColonyAdAvailabilityListener {

    NoMediationAdManager manager;

    AdColonyAvailabilityListener(NoMediationAdManager adManager) {
        manager = adManager;
    }

    @Override
    public void onAdColonyAdAvailabilityChange(boolean available, String zoneId) {
        Logger.debug(NoMediationAdManager.TAG, "AdColony available:" + available);
        // The manager's field keeps its Java default of false until this first runs, so AdColony
        // is skipped until then.
        manager.adColonyAvailable = available;
    }
}
