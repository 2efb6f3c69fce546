package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Chartboost SDK: caching a location makes its interstitial available; showing
 * it shows nothing real and reports it dismissed.
 */
public class Chartboost {

    private static final Set<String> CACHED = new HashSet<>();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static ChartboostDelegate delegate;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /**
     * Always false here, so Back is never consumed; the real SDK returns true when it closes an
     * interstitial on screen.
     */
    public static boolean onBackPressed() {
        return false;
    }

    public static boolean hasInterstitial(String location) {
        return CACHED.contains(location);
    }

    public static void cacheInterstitial(String location) {
        CACHED.add(location);
    }

    public static void showInterstitial(final String location) {
        if (CACHED.remove(location) && delegate != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    delegate.didDismissInterstitial(location);
                }
            });
        }
    }
}
