package com.heyzap.sdk.ads;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Heyzap's interstitial ads, one per tag: fetch makes the tag's ad available,
 * display shows it once.
 */
public class InterstitialAd {

    private static final Set<String> AVAILABLE = new HashSet<>();
    private static HeyzapAds.OnStatusListener listener;

    public static void setOnStatusListener(HeyzapAds.OnStatusListener statusListener) {
        listener = statusListener;
    }

    public static boolean isAvailable(String tag) {
        return AVAILABLE.contains(tag);
    }

    public static void fetch(String tag) {
        AVAILABLE.add(tag);
        if (listener != null) {
            listener.onAvailable(tag);
        }
    }

    public static void display(Activity activity, String tag) {
        if (!AVAILABLE.remove(tag) || HeyzapAds.isShowing()) {
            if (listener != null) {
                listener.onFailedToShow(tag);
            }
            return;
        }
        HeyzapAds.show(listener, tag, null);
    }

    /** Shows whichever tag is available. */
    public static void display(Activity activity) {
        String tag = AVAILABLE.isEmpty() ? "default" : AVAILABLE.iterator().next();
        display(activity, tag);
    }
}
