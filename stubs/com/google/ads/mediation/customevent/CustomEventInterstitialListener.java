package com.google.ads.mediation.customevent;

/**
 * Stand-in for the legacy AdMob mediation listener: e() an ad was received, b() it is shown, c()
 * it was dismissed.
 */
public interface CustomEventInterstitialListener {

    void e();

    void b();

    void c();
}
