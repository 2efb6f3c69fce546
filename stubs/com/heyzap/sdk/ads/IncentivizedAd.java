package com.heyzap.sdk.ads;

import android.app.Activity;

/**
 * Stand-in for Heyzap's rewarded video ads: fetch makes one available, display shows it once,
 * and a view always completes.
 */
public class IncentivizedAd {

    static final AdSlot SLOT = new AdSlot();
    private static HeyzapAds.OnIncentiveResultListener incentiveListener;

    public static void setOnIncentiveResultListener(HeyzapAds.OnIncentiveResultListener listener) {
        incentiveListener = listener;
    }

    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
        SLOT.statusListener = listener;
    }

    public static boolean isAvailable() {
        return SLOT.available;
    }

    public static void fetch() {
        SLOT.fetch();
    }

    public static void display(Activity activity) {
        SLOT.display(incentiveListener);
    }
}
