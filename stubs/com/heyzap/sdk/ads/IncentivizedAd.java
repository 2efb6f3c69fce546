package com.heyzap.sdk.ads;

import android.app.Activity;

/**
 * Stand-in for Heyzap's rewarded video ads: fetch makes one available, display shows it once,
 * and a view always completes.
 */
public class IncentivizedAd {

    private static final String TAG = "default";
    private static boolean available;
    private static HeyzapAds.OnStatusListener statusListener;

    private static HeyzapAds.OnIncentiveResultListener incentiveListener;

    public static void setOnIncentiveResultListener(HeyzapAds.OnIncentiveResultListener listener) {
        incentiveListener = listener;
    }

    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
        statusListener = listener;
    }

    public static boolean isAvailable() {
        return available;
    }

    public static void fetch() {
        available = true;
        if (statusListener != null) {
            statusListener.onAvailable(TAG);
        }
    }

    public static void display(Activity activity) {
        if (!available || HeyzapAds.isShowing()) {
            if (statusListener != null) {
                statusListener.onFailedToShow(TAG);
            }
            return;
        }
        available = false;
        HeyzapAds.show(statusListener, TAG, incentiveListener);
    }
}
