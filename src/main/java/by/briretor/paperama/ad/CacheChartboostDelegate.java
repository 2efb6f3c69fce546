/*
 * Chartboost callback that re-caches an interstitial after it is dismissed, so the next show at
 * that location has one ready. When the dismissed ad was the "exit" one, it finishes the activity
 * through the AdManager instead.
 */
package by.briretor.paperama.ad;

import by.briretor.paperama.PaperamaActivity;
import by.briretor.paperama.util.Logger;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import java.lang.ref.WeakReference;

public class CacheChartboostDelegate extends ChartboostDelegate {
    private final static String TAG = CacheChartboostDelegate.class.getSimpleName();
    /**
     * A weak reference keeps the delegate from holding a destroyed activity alive; it may already
     * be cleared when a callback arrives.
     */
    private final WeakReference<PaperamaActivity> activityRef;

    public CacheChartboostDelegate(PaperamaActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void didDismissInterstitial(String location) {
        Logger.debug(TAG, "didDismissInterstitial: location = " + location);
        // The exit location is not re-cached because the activity is closing; finishing is skipped
        // if the activity was already collected.
        if ("exit".equals(location)) {
            PaperamaActivity activity = activityRef.get();
            if (activity != null) {
                activity.getAdManager().finishActivity(activity);
            }
        } else {
            Chartboost.cacheInterstitial(location);
        }
    }

    @Override
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        // Load failures are only logged, and no retry is scheduled here.
        super.didFailToLoadInterstitial(location, error);
        Logger.error(TAG, "didFailToLoadInterstitial: location = " + location + ", error = " + error);
    }
}
