/*
 * Handles AdColony reward callbacks. A successful reward adds two hint points to the total stored
 * through SettingsManager. A failed reward is only logged.
 */
package by.briretor.paperama.ad;

import by.briretor.paperama.util.Logger;
import by.briretor.paperama.util.SettingsManager;

import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

class AdColonyRewardListener implements AdColonyV4VCListener {

    NoMediationAdManager manager;

    AdColonyRewardListener(NoMediationAdManager adManager) {
        manager = adManager;
    }

    @Override
    public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
        if (reward.success()) {
            Logger.debug(NoMediationAdManager.TAG, "AdColony: onAdColonyV4VCReward success");
            SettingsManager settingsManager = SettingsManager.getInstance(manager.context.getApplicationContext());
            int hintPoints = settingsManager.getHintPoints();
            // This reads the stored count and writes it back, so 5 points become 7. Unlike the
            // Vungle listener, this does not check shouldOfferReward.
            settingsManager.setHintPoints(hintPoints + 2);
        } else {
            Logger.debug(NoMediationAdManager.TAG, "AdColony: onAdColonyV4VCReward no success");
        }
    }
}
