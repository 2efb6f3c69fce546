package com.google.ads.mediation.customevent;

/**
 * Stand-in for the legacy AdMob mediation listener: an ad was received, is shown, was dismissed.
 */
public interface CustomEventInterstitialListener {

    void onReceivedAd();

    void onPresentScreen();

    void onDismissScreen();
}
