/*
 * Decides when and which full-screen ad appears after solved levels, at startup and on exit,
 * mixing Heyzap interstitial, video and incentivized ads with an AdMob interstitial as fallback. A
 * session counter of solved levels gates level ads, and the last-shown ad type stored in
 * SettingsManager picks the next kind, so banners and videos alternate. initAds must run before
 * cacheAds, showInterstitialAd or onExitPromptConfirmed, because it creates the AdMob interstitial
 * they use and registers listeners that refetch hidden ads and retry failed shows. Declining the
 * reward offer raises a stored refusal count, and after two refusals the offer and its hint reward
 * stop.
 */
package by.briretor.paperama.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import by.briretor.paperama.DebugFlags;
import by.briretor.paperama.PaperamaActivity;
import by.briretor.paperama.dialog.HeyzapOfferDialog;
import by.briretor.paperama.screen.Screen;
import by.briretor.paperama.util.Logger;
import by.briretor.paperama.util.SettingsManager;

import com.belvonix.paperama.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.VideoAd;

import java.lang.ref.WeakReference;

public class MediationAdManager implements AdManager {

	private static final String TAG = MediationAdManager.class.getSimpleName();

	private final Context appContext;
	
	/**
	 * Set only when the AdMob interstitial is shown from the exit prompt; the AdMob close listener
	 * then finishes the activity. A Heyzap exit ad finishes it through HeyzapStatusListener.onHide
	 * instead.
	 */
	boolean exitAdShown = false;
	
	// counter of levels solved since last interstitial ad shown
	private int levelsSolved = 0;

	/**
	 * Posts on the main looper; used to delay the startup ad by 100 ms.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	// AdMob interstitial
	private InterstitialAd interstitialAd;
	
	/**
	 * Constants are stored by name through toString and read back through valueOf, so renaming one
	 * makes stored values unparsable and they fall back to NOTHING.
	 */
	private enum AdType {
		NOTHING, INTERSTITIAL_BANNER, VIDEO_AD
	}
	
	public MediationAdManager(Context context) {
		// Only the application context is kept; activities are passed in per call or held through
		// weak references.
		appContext = context.getApplicationContext();
	}

	/**
	 * A null or empty stored name gives NOTHING, and so does an unknown name, because valueOf
	 * throws IllegalArgumentException, which is logged and swallowed here.
	 */
	private static AdType getAdType(Context context) {
		String adTypeStr = SettingsManager.getInstance(context.getApplicationContext()).getLastShownAdType();
		AdType adType = AdType.NOTHING;
		if (!TextUtils.isEmpty(adTypeStr)) {
			try {
				adType = AdType.valueOf(adTypeStr);
			} catch (Exception e) {
				Logger.error(TAG, "can't parse " + adTypeStr, e);
			}
		}
		return adType;
	}
	
	
	@Override
	public final void onResume() {
	}

	public static void startHeyzapTestActivity(Activity activity) {
		HeyzapAds.startTestActivity(activity);
	}
	
	@Override
	public final void initAds(final PaperamaActivity activity) {

		// The AdMob listener stays registered on the interstitial, so it reaches the activity only
		// through this weak reference.
		final WeakReference<PaperamaActivity> activityRef = new WeakReference<>(activity);
		
		interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdUnitId(activity.getString(R.string.admob_unit_id));
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				// A level ad closing just returns to the game; only an exit ad closes the
				// activity.
				if (exitAdShown) {
					PaperamaActivity activity = activityRef.get();
					if (activity != null) {
						activity.finish();
					}
				}
			}
		});
		
		HeyzapAds.start("YOUR_HEYZAP_PUBLISHER_ID", activity);

		// The result listener gets this manager so it can read the refusal count and credit hints;
		// each status listener has its own kind, retry counter and refetch target.
		IncentivizedAd.setOnIncentiveResultListener(new HeyzapIncentiveResultListener(this));
		com.heyzap.sdk.ads.InterstitialAd.setOnStatusListener(new HeyzapStatusListener(
				HeyzapStatusListener.HeyzapType.INTERSTITIAL, activity));
		VideoAd.setOnStatusListener(new HeyzapStatusListener(HeyzapStatusListener.HeyzapType.VIDEO, activity));
		IncentivizedAd.setOnStatusListener(new HeyzapStatusListener(
				HeyzapStatusListener.HeyzapType.INCENTIVIZED, activity));
	}
	
	@Override
	public final void finishActivity(PaperamaActivity activity) {
		activity.finish();
	}

	@Override
	public final void onStart(PaperamaActivity activity) {
	}

	@Override
	public final void onStop(PaperamaActivity activity) {
		
	}

	@Override
	public final void onDestroy(PaperamaActivity activity) {
	}
	
	@Override
	public final boolean onBackPressed() {
		// Returns whatever Heyzap reports, so the caller learns whether the back press was
		// consumed by an ad.
		return HeyzapAds.onBackPressed();
	}

	@Override
	public final void onLevelSolved() {
		// Reset only in showInterstitialAd when an ad was shown, so a failed attempt carries the
		// count over to the next level.
		levelsSolved++;
	}

	@Override
	public final boolean showInterstitialAd(PaperamaActivity activity, String packTag, int levelNumber) {

		if (DebugFlags.debugBuild) {
			// don't show ads in debug
			Logger.debug(TAG, "showInterstitialAd: ads disabled in debug");
			return false;
		}

		boolean adWasShown = false;
		Logger.debug(TAG, "showInterstitialAd: level finished, now pack: " + packTag + ", level: " + levelNumber);
		// Pack identity is a comparison against the first-pack tag resource; any other tag counts
		// as a later pack.
		final boolean firstPackOfLevels = activity.getString(R.string.packs_box_levels_tag_first).equals(packTag);


		// don't show ads for some levels in the first pack, still tutorial
		if (firstPackOfLevels && levelNumber < 4) {
			Logger.debug(TAG, "showInterstitialAd: too early to show ad, still tutorial");
			return false;
		}

		// very first level and the second is free of ads
		if (levelsSolved < 2) {
			Logger.debug(TAG, "showInterstitialAd: not enough levels solved, only " + levelsSolved);
			return false;
		}

		// show much less ads in the first pack up to level 8
		if (levelsSolved < 3 && firstPackOfLevels && levelNumber <= 7) {
			Logger.debug(TAG, "showInterstitialAd: not enough levels solved in first pack, only " + levelsSolved);
			return false;
		}

		Logger.debug(TAG, "showInterstitialAd: showing ads, levels solved counter = " + levelsSolved);

		// Example: first pack, level 5, counter 2 passes the first two gates (5 ≥ 4, 2 ≥ 2) but
		// the third blocks it (2 < 3, level ≤ 7); with counter 3 it reaches the switch, and if the
		// last type was INTERSTITIAL_BANNER, level 5 < 8 shows another banner.
		AdType adTypeToShow = getAdType(activity);
		// After a banner the next level tries a video or reward offer; after a video or nothing it
		// goes back to a banner. showBannerInterstitial records INTERSTITIAL_BANNER even when
		// nothing shows, so the following attempt moves to the video branch anyway.
		switch (adTypeToShow) {
		case INTERSTITIAL_BANNER:
			// only banners in the first levels of the first pack
			if (firstPackOfLevels && levelNumber < 8) {
				Logger.debug(TAG, "chooseAndShowInterstitialLevelAd: showing only banners before level 8");
				adWasShown = showBannerInterstitial(activity);
			} else {
				// True while the user has refused the offer fewer than two times.
				if (shouldOfferIncentive()) {
					if (showIncentivizedOfferOrRollback(activity)) {
						adWasShown = true;
					}
				} else {
					if (showHeyzapVideoAdOrRollback(activity)) {
						adWasShown = true;
					}
				}
			}
			break;
		case NOTHING:
			if (showBannerInterstitial(activity)) {
				adWasShown = true;
			}
			break;
		case VIDEO_AD:
			if (showBannerInterstitial(activity)) {
				adWasShown = true;
			}
			break;
		}
		if (adWasShown) {
			levelsSolved = 0;
			Logger.debug(TAG, "interstitial was shown");
		} else {
			Logger.warn(TAG, "interstitial wasn't able to show, delayed till next level");
		}
		return adWasShown;
	}

	@Override
	public final void onIncentivizedAdOfferAccepted(PaperamaActivity activity) {
		// Called after the user accepts the offer dialog: tries the incentivized ad, then a plain
		// video, then a banner. levelsSolved is not touched here, since showInterstitialAd already
		// reset it when the dialog counted as shown.
		boolean adWasShown = false;
		if (showIncentivizedAdIfAvailable(activity)) {
			adWasShown = true;
		} else if (showVideoAd(activity)) {
			adWasShown = true;
		}
		if (!adWasShown) {
			Logger.warn(TAG, "onIncentivizedAdOfferAccepted: no video ads at all, trying to show banner");
			showBannerInterstitial(activity);
		} else {
			Logger.debug(TAG, "onIncentivizedAdOfferAccepted: video ad was shown");
		}
	}

	@Override
	public final void onIncentivizedAdOfferDeclined() {
		Logger.debug(TAG, "onIncentivizedAdOfferDeclined: offer was declined");
		SettingsManager settings = SettingsManager.getInstance(appContext);
		// Once this reaches 2, shouldOfferIncentive turns false, so the offer dialog is skipped
		// and completed incentivized ads no longer credit hints.
		settings.setVideoAdRefuseTimes(settings.getVideoAdRefuseTimes() + 1);
	}

	@Override
	public final void showStartupAd(final PaperamaActivity activity) {
		// show startup ad
		if (!DebugFlags.debugBuild) {
			// No startup ad in debug builds or on a first start that still needs setup.
			if(activity.isNeedsSetup()) {
				Logger.debug(TAG, "startup ad not shown - first start");
			} else {
				if (!com.heyzap.sdk.ads.InterstitialAd.isAvailable("ad_startup")) {
					Logger.info(TAG, "startup ad not shown - not awailable");
				} else {

				// display after a short delay
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						com.heyzap.sdk.ads.InterstitialAd.display(activity, "ad_startup");
					}
				}, 100L);
				}
			}
		}
	}

	/**
	 * Fetches each placement only when it is not already available. The Heyzap tags level, exit
	 * and ad_startup are the ones displayed elsewhere, and the AdMob interstitial is loaded only
	 * if it has not loaded yet.
	 */
	@Override
	public final void cacheAds(PaperamaActivity activity) {
		// cache heyzap interstitial
		if(!com.heyzap.sdk.ads.InterstitialAd.isAvailable("level")) {
			Logger.debug(TAG, "cacheInterstitialAds: level ad will be cached");
			com.heyzap.sdk.ads.InterstitialAd.fetch("level");
		} else {
			Logger.debug(TAG, "cacheInterstitialAds: have cached level ad");
		}

		// cache heyzap exit
		if(!com.heyzap.sdk.ads.InterstitialAd.isAvailable("exit")) {
			Logger.debug(TAG, "cacheInterstitialAds: exit will be cached");
			com.heyzap.sdk.ads.InterstitialAd.fetch("exit");
		} else {
			Logger.debug(TAG, "cacheInterstitialAds: have cached exit ad");
		}

		// cache heyzap startup
		if(!com.heyzap.sdk.ads.InterstitialAd.isAvailable("ad_startup")) {
			Logger.debug(TAG, "cacheInterstitialAds: startup will be cached");
			com.heyzap.sdk.ads.InterstitialAd.fetch("ad_startup");
		} else {
			Logger.debug(TAG, "cacheInterstitialAds: have cached startup ad");
		}

		// cache admob
		if (!interstitialAd.isLoaded()) {
			AdRequest interstitialRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(interstitialRequest);
		}

		// cache heyzap video
		if (!VideoAd.isAvailable()) {
			VideoAd.fetch();
			Logger.debug(TAG, "cacheVideoAds: video ad will be cached");
		} else {
			Logger.debug(TAG, "cacheVideoAds: video ad is available");
		}
		if (!IncentivizedAd.isAvailable()) {
			IncentivizedAd.fetch();
			Logger.debug(TAG, "cacheVideoAds: incentivized ad will be cached");
		} else {
			Logger.debug(TAG, "cacheVideoAds: incentivized ad is available");
		}
	}
	
	@Override
	public final void onExitPromptConfirmed(PaperamaActivity activity) {
		// Order: Heyzap exit ad, whose hide callback finishes the activity; else AdMob, whose
		// close callback finishes it via exitAdShown; else finish at once.
		if (com.heyzap.sdk.ads.InterstitialAd.isAvailable("exit")) {
			Logger.debug(TAG, "onExitPromtConfirmed: showing heyzap interstitial");
			com.heyzap.sdk.ads.InterstitialAd.display(activity, "exit");
			activity.getStatistics().sendEvent("ad", "exit");
		} else if (interstitialAd.isLoaded()) {
			Logger.debug(TAG, "onExitPromtConfirmed: showing banner interstitial");
			interstitialAd.show();
			exitAdShown = true;
			activity.getStatistics().sendEvent("ad_admob", "exit");
		} else {
			Logger.warn(TAG, "onExitPromtConfirmed: no available ads, just exit");
			activity.finish();
		}
	}

	private boolean shouldOfferIncentive() {
		return SettingsManager.getInstance(appContext.getApplicationContext()).getVideoAdRefuseTimes() < 2;
	}

	/**
	 * Tries the Heyzap level ad first, fetching it on a miss so a later call may have one, then
	 * falls back to AdMob. In debug builds a toast stands in and true is returned. When AdMob is
	 * not loaded either, a load starts and false is returned.
	 */
	private boolean showBannerInterstitial(PaperamaActivity activity) {
		boolean adWasShown = false;
		if(com.heyzap.sdk.ads.InterstitialAd.isAvailable("level")) { 
			SettingsManager.getInstance(activity.getApplicationContext()).setLastShownAdType(AdType.INTERSTITIAL_BANNER.toString());
			com.heyzap.sdk.ads.InterstitialAd.display(activity, "level");
			adWasShown = true;
		} else {
			Logger.warn(TAG, "showHeyzapInterstitialAd: no heyzap interstitial ad available");
			com.heyzap.sdk.ads.InterstitialAd.fetch("level");
		}
		if (!adWasShown) {
			SettingsManager.getInstance(activity.getApplicationContext()).setLastShownAdType(AdType.INTERSTITIAL_BANNER.toString());
			if (DebugFlags.debugBuild) {
				Toast.makeText(appContext, "There was no Chartboost banner due to fillrate, but at this point you should see it", Toast.LENGTH_LONG).show();
				adWasShown = true;
			} else {
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
					activity.getStatistics().sendEvent("ad_admob", "level");
					Logger.debug(TAG, "don't have chartboost ad, showing");
					adWasShown = true;
				} else {
					AdRequest interstitialRequest = new AdRequest.Builder().build();
					interstitialAd.loadAd(interstitialRequest);
					Logger.debug(TAG, "don't have ads at all");
				}
			}
		}
		return adWasShown;
	}

	/**
	 * Static, so it needs only an Activity; a miss triggers a fetch so a later call may succeed.
	 */
	private static boolean showVideoAd(Activity activity) {
		boolean adWasShown = false;
		if (VideoAd.isAvailable()) { 
			VideoAd.display(activity);
			SettingsManager.getInstance(activity.getApplicationContext()).setLastShownAdType(AdType.VIDEO_AD.toString());
			Logger.debug(TAG, "showHeyzapVideoAd: showing video ad");
			adWasShown = true;
		} else {
			VideoAd.fetch();
			Logger.warn(TAG, "showHeyzapVideoAd: no video ad, trying to fetch");
		} 
		return adWasShown;
	}

	/**
	 * Order is reward offer, plain video, banner. The offer counts as shown although only a dialog
	 * appears; the ad itself runs after acceptance, in onIncentivizedAdOfferAccepted.
	 */
	private boolean showIncentivizedOfferOrRollback(PaperamaActivity activity) {
		boolean adWasShown = false;
		if (showIncentivizedOfferIfAvailable(activity)) {
			adWasShown = true;
		} else {
			Logger.warn(TAG, "showHeyzapVideoAdOrRollback: no incentivized ad, trying to show regular video ad");
			if (showVideoAd(activity)) {
				adWasShown = true;
			}
		}
		if (!adWasShown) {
			Logger.warn(TAG, "showHeyzapVideoAdOrRollback: no video ads at all, trying to show banner");
			adWasShown = showBannerInterstitial(activity);
		}
		return adWasShown;
	}

	/**
	 * Order is plain video, then the incentivized ad shown directly without an offer, then banner;
	 * used once the user has refused twice.
	 */
	private boolean showHeyzapVideoAdOrRollback(PaperamaActivity activity) {
		boolean adWasShown = false;
		if (showVideoAd(activity)) {
			adWasShown = true;
		} else {
			Logger.warn(TAG, "showHeyzapVideoAdOrRollback: no regular video ad, trying to show incentivized ad");
			if (showIncentivizedAdIfAvailable(activity)) {
				adWasShown = true;
			}
		}
		if (!adWasShown) {
			Logger.warn(TAG, "showHeyzapVideoAdOrRollback: no video ads at all, trying to show banner");
			adWasShown = showBannerInterstitial(activity);
		}
		return adWasShown;
	}

	/**
	 * Shows only the offer dialog and records no ad type; the type becomes VIDEO_AD once the
	 * incentivized ad actually displays.
	 */
	private boolean showIncentivizedOfferIfAvailable(PaperamaActivity activity) {
		boolean adWasShown = false;
		if (IncentivizedAd.isAvailable()) {
			Logger.warn(TAG, "showHeyzapIncentivizedAd: have incentivized ad, offering");
			HeyzapOfferDialog.newInstance()
					.show(activity.getSupportFragmentManager().beginTransaction(), Screen.dialogTag);
			adWasShown = true;
		}
		return adWasShown;
	}
	
	private static boolean showIncentivizedAdIfAvailable(Activity activity) {
		boolean adWasShown = false;
		if (IncentivizedAd.isAvailable()) {
			IncentivizedAd.display(activity);
			SettingsManager.getInstance(activity.getApplicationContext()).setLastShownAdType(AdType.VIDEO_AD.toString());
			Logger.debug(TAG, "showHeyzapIncentivizedAd: showing incentivized ad");
			adWasShown = true;
		} else {
			IncentivizedAd.fetch();
			Logger.warn(TAG, "showHeyzapIncentivizedAd: no incentivized ad, trying to fetch");
		}
		return adWasShown;
	}

	private static class HeyzapIncentiveResultListener implements HeyzapAds.OnIncentiveResultListener {

		private final MediationAdManager manager;

		public HeyzapIncentiveResultListener(MediationAdManager manager) {
			this.manager = manager;
		}

		@Override
		public void onIncomplete(String tag) {
		}

		@Override
		public void onComplete(String tag) {
			// Grants 2 hint points, e.g. 5 becomes 7, only while refusals are below two, so
			// incentivized ads shown as a fallback after two refusals give nothing.
			if (manager.shouldOfferIncentive()) {
				Logger.debug(TAG, "Heyzap: incentivized ad completed, rewarding the user");
				// reward the user with hint points
				SettingsManager settings = SettingsManager.getInstance(manager.appContext);
				int hints = settings.getHintPoints();
				settings.setHintPoints(hints + 2);
			} else {
				Logger.debug(TAG, "Heyzap: incentivized ad end, but not incentivized view, no reward");
			}
		}

	}

	/**
	 * One instance per ad kind; callbacks carry the placement tag, and the kind chooses what to
	 * redisplay or refetch.
	 */
	private static class HeyzapStatusListener extends HeyzapStatusAdapter {

		private final WeakReference<PaperamaActivity> activityRef;

		/**
		 * Counts consecutive show failures for this kind; reset after a successful show or after
		 * giving up.
		 */
		private int retryCount = 0;
		private final Handler retryHandler = new Handler(Looper.getMainLooper()); 

		/**
		 * Redisplays this kind if the activity is still reachable; otherwise the retry is dropped
		 * silently.
		 */
		private final Runnable retryRunnable = new Runnable() {
			@Override
			public void run() {
				PaperamaActivity activity = activityRef.get();
				if (activity != null) {
				switch (adType) {
				case INCENTIVIZED:
					IncentivizedAd.display(activity);
					break;
				case INTERSTITIAL:
					com.heyzap.sdk.ads.InterstitialAd.display(activity);
					break;
				case VIDEO:
					VideoAd.display(activity);
					break;
				}
				}
			}
		};

		private final HeyzapType adType;

		public HeyzapStatusListener(HeyzapType type, PaperamaActivity activity) {
			activityRef = new WeakReference<>(activity);
			adType = type;
		}

		@Override
		public void onHide(String tag) {
			// The exit ad ends the app instead of being refetched; any other tag is fetched again
			// so the next show has an ad ready.
			if ("exit".equals(tag)) {
				PaperamaActivity activity = activityRef.get();
				if (activity != null) {
					activity.getAdManager().finishActivity(activity);
				}
			} else {
				logInfo("onHide: " + tag + ", fetching it again");
				refetchAd();
			}
		}

		@Override
		public void onAvailable(String tag) {
			logInfo("onAvailable: " + tag);
		}

		@Override
		public void onFailedToFetch(String tag) {
			logError("onFailedToFetch: " + tag);
		}

		@Override
		public void onFailedToShow(String tag) {
			// Up to five retries, 100 ms apart; removeCallbacks keeps at most one pending. The
			// sixth failure resets the count to 0 without scheduling another retry. Every failure
			// also refetches.
			if (retryCount < 5) {
				logError("onFailedToShow: " + tag + ", trying to show it again");
				retryCount++;
				retryHandler.removeCallbacks(retryRunnable);
				retryHandler.postDelayed(retryRunnable, 100L);
			} else {
				logError("onFailedToShow: " + tag + ", failed " + retryCount + " times, I give up");
				retryCount = 0;
			}
			refetchAd();
		}

		@Override
		public void onShow(String tag) {
			// Resetting here lets the next series of failures start again from zero.
			if (retryCount != 0) {
				logInfo("onShow: retry show was successful on attempt " + retryCount);
				retryCount = 0;
			}
		}

		/**
		 * Interstitial refetch always uses the level tag, so hiding the startup ad refetches the
		 * level placement, not ad_startup.
		 */
		private void refetchAd() {
			switch (adType) {
			case INCENTIVIZED:
				IncentivizedAd.fetch();
				break;
			case INTERSTITIAL:
				com.heyzap.sdk.ads.InterstitialAd.fetch("level");
				break;
			case VIDEO:
				VideoAd.fetch();
				break;
			}
		}

		private void logInfo(String message) {
			Logger.debug(TAG, getStatusPrefix() + message);
		}

		private void logError(String message) {
			Logger.debug(TAG, getStatusPrefix() + message);
		}

		/**
		 * Produces e.g. "VIDEO status: " from the enum name.
		 */
		private String getStatusPrefix() {
			return adType + " status: ";
		}

		enum HeyzapType {
			INTERSTITIAL, VIDEO, INCENTIVIZED
		}

	}
}
