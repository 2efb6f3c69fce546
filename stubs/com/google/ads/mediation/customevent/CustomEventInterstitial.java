package com.google.ads.mediation.customevent;

import android.app.Activity;

import com.google.ads.mediation.MediationAdRequest;

/**
 * Stand-in for the legacy AdMob mediation custom interstitial.
 */
public interface CustomEventInterstitial {

    void destroy();

    void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity,
            String label, String serverParameter, MediationAdRequest mediationAdRequest,
            Object customEventExtra);

    void showInterstitial();
}
