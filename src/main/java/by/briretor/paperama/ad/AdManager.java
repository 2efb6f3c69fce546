/*
 * Contract the game activity uses to drive ads. It covers setup and caching, interstitial and
 * incentivized offers, startup and exit handling, and forwarding of activity lifecycle events.
 */
package by.briretor.paperama.ad;

import by.briretor.paperama.PaperamaActivity;

public interface AdManager {
    void initAds(PaperamaActivity activity);
    void cacheAds(PaperamaActivity activity);
    /**
     * CacheChartboostDelegate calls this after the exit interstitial is dismissed.
     */
    void finishActivity(PaperamaActivity activity);
    boolean onBackPressed();
    void onExitPromptConfirmed(PaperamaActivity activity);

    boolean showInterstitialAd(PaperamaActivity activity, String location, int tag);
    void onIncentivizedAdOfferAccepted(PaperamaActivity activity);
    void onIncentivizedAdOfferDeclined();

    void onLevelSolved();
    void showStartupAd(PaperamaActivity activity);

    // Activity lifecycle
    void onStart(PaperamaActivity activity);
    void onResume();
    void onStop(PaperamaActivity activity);
    void onDestroy(PaperamaActivity activity);
}
