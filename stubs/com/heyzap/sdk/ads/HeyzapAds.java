package com.heyzap.sdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Heyzap ads SDK. An ad shows nothing real: display reports it shown, and it is
 * closed (reported hidden, an incentivized one complete first) after a moment or by Back.
 */
public class HeyzapAds {

    public interface OnStatusListener {
        void onAudioStarted();

        void onAudioFinished();

        void onAvailable(String tag);

        void onShow(String tag);

        void onClick(String tag);

        void onHide(String tag);

        void onFailedToShow(String tag);

        void onFailedToFetch(String tag);
    }

    public interface OnIncentiveResultListener {
        void onIncomplete(String tag);

        void onComplete(String tag);
    }

    /** How long a shown ad stays up before it closes by itself. */
    static final long SHOW_MILLIS = 2000;

    static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private static Runnable closeShown;

    public static void start(String publisherId, Activity activity) {
    }

    public static void startTestActivity(Activity activity) {
    }

    /** Closes the ad on screen, if any; true when there was one. */
    public static boolean onBackPressed() {
        Runnable close = closeShown;
        if (close == null) {
            return false;
        }
        HANDLER.removeCallbacks(close);
        close.run();
        return true;
    }

    static boolean isShowing() {
        return closeShown != null;
    }

    /** Reports the ad shown and schedules its close. */
    static void show(final OnStatusListener listener, final String tag,
            final OnIncentiveResultListener incentive) {
        closeShown = new Runnable() {
            @Override
            public void run() {
                closeShown = null;
                if (incentive != null) {
                    incentive.onComplete(tag);
                }
                if (listener != null) {
                    listener.onHide(tag);
                }
            }
        };
        if (listener != null) {
            listener.onShow(tag);
        }
        HANDLER.postDelayed(closeShown, SHOW_MILLIS);
    }
}
