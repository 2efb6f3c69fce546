package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * Stand-in for Chartboost's delegate: told when an interstitial is dismissed or fails to load.
 */
public abstract class ChartboostDelegate {

    public void didDismissInterstitial(String location) {
    }

    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
    }
}
