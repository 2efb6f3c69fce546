package com.heyzap.sdk.ads;

/**
 * Part of the Heyzap stand-in: one cached ad of a kind; fetch makes it available, display shows
 * it once.
 */
final class AdSlot {

    private static final String TAG = "default";

    boolean available;
    HeyzapAds.OnStatusListener statusListener;

    void fetch() {
        available = true;
        if (statusListener != null) {
            statusListener.onAvailable(TAG);
        }
    }

    void display(HeyzapAds.OnIncentiveResultListener incentive) {
        if (!available || HeyzapAds.isShowing()) {
            if (statusListener != null) {
                statusListener.onFailedToShow(TAG);
            }
            return;
        }
        available = false;
        HeyzapAds.show(statusListener, TAG, incentive);
    }
}
