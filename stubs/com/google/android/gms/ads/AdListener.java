package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad listener: told when a shown interstitial closes.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
