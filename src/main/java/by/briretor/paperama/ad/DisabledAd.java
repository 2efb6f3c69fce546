/*
 * Mediation custom event that reports loading and showing an interstitial without displaying
 * anything. requestInterstitialAd stores the listener and reports success at once.
 * showInterstitial then signals present and, 300 ms later on the main thread, dismiss, so
 * mediation sees a full show cycle. showInterstitial does nothing until a request has stored the
 * listener.
 */
package by.briretor.paperama.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import by.briretor.paperama.PaperamaActivity;
import by.briretor.paperama.util.Logger;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

import java.lang.ref.WeakReference;

/**
 * Implementation of {@link CustomEventInterstitial} which doesn't load any interstitial ads.
 */
public class DisabledAd implements CustomEventInterstitial {
	
	private static final String TAG = DisabledAd.class.getSimpleName();
	
	/** The Mediation interstitial listener */
	private CustomEventInterstitialListener listener;
	private WeakReference<PaperamaActivity> activityRef;

	/**
	 * Bound to the main looper, so the delayed dismiss runs on the UI thread whichever thread
	 * calls showInterstitial.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void destroy() {
		// There is nothing to release, so destroy only logs.
		Logger.debug(TAG, "destroy");
	}
	
	/**
	 * Label, server parameter, request parameters and network extras are all ignored.
	 */
	@Override
	public void requestInterstitialAd(final CustomEventInterstitialListener listener, final Activity activity,
                                      final String label, final String serverParameter,
                                      final MediationAdRequest requestParameters,
                                      final Object adSupportedNetworkExtras) {
		// The listener is stored before success is reported because showInterstitial depends on
		// it; onReceivedAd fires synchronously and no network request is made.
		this.listener = listener;
		listener.onReceivedAd();
		Logger.debug(TAG, "requestInterstitialAd");

        if (activity instanceof PaperamaActivity) {
                activityRef = new WeakReference<>((PaperamaActivity)activity);
        }
	}

	@Override
	public void showInterstitial() {
		Logger.debug(TAG, "showInterstitial");
		// If no request came first, the listener is null and nothing is shown or reported.
		if (listener != null) {
                try {
                    listener.onPresentScreen();
                    // Calls onDismissScreen 300 ms after onPresentScreen, on the main thread.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                       // Exceptions thrown from the listener are swallowed, both here and around
                       // onPresentScreen, so they never reach the caller or the handler.
                       try {
                            listener.onDismissScreen();
                        } catch (Exception ignored) {
                       }

                        }
                    }, 300);
                } catch (Exception ignored) {
                }
			}
	}
	
}
