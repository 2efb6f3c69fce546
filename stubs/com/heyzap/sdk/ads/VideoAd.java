package com.heyzap.sdk.ads;

import android.app.Activity;

/**
 * Stand-in for Heyzap's video ads: fetch makes one available, display shows it once.
 */
public class VideoAd {

    static final AdSlot SLOT = new AdSlot();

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
        SLOT.display(null);
    }
}
