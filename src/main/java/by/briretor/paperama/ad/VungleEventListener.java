/*
 * Turns Vungle playback events into stored state. Each ad start increments the Vungle show counter
 * that hasVungleAdsLeft caps. An ad end grants three hint points for an incentivized view while
 * reward offers are still allowed. The remaining callbacks only log or do nothing.
 */
package by.briretor.paperama.ad;

import by.briretor.paperama.util.Logger;
import by.briretor.paperama.util.SettingsManager;

import com.vungle.publisher.EventListener;

class VungleEventListener implements EventListener {

    NoMediationAdManager manager;

    VungleEventListener(NoMediationAdManager adManager) {
        manager = adManager;
    }

    @Override
    public void onAdEnd(boolean wasIncentivized) {
        // The handler returns before it checks wasIncentivized once two offers have been declined,
        // so no points are given at that stage.
        if (!manager.shouldOfferReward()) {
            Logger.debug(NoMediationAdManager.TAG, "Vungle: video ad end, not incentivized view");
            return;
        }
        if (wasIncentivized) {
            Logger.debug(NoMediationAdManager.TAG, "Vungle: video ad end, rewarding the user");
            SettingsManager settingsManager = SettingsManager.getInstance(manager.context.getApplicationContext());
            int hintPoints = settingsManager.getHintPoints();
            settingsManager.setHintPoints(hintPoints + 3);
        } else {
            Logger.debug(NoMediationAdManager.TAG, "Vungle: video ad end," +
                    " but not rewarding the user - call to action not clicked");
        }
    }

    @Override
    public void onAdStart() {
        Logger.debug(NoMediationAdManager.TAG, "Vungle: onAdStart, show counter increased");
        SettingsManager settingsManager = SettingsManager.getInstance(manager.context.getApplicationContext());
        int vungleTimes = settingsManager.getVungleShownTimes();
        // The count rises when playback starts, so an abandoned ad still counts toward the cap of
        // five.
        settingsManager.setVungleShownTimes(++vungleTimes);
    }

    @Override
    public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {}

    @Override
    public void onAdPlayableChanged(boolean b) {

    }

    @Override
    public void onAdUnavailable(String reason) {
        Logger.warn(NoMediationAdManager.TAG,
                "VunglePub.playAd() was called, but no ad was available to play: " + reason);
    }
}
