/*
 * Chooses and shows one full-screen ad after solved levels and on exit, without a mediation layer.
 * It picks among a Chartboost interstitial, an AdMob interstitial fallback, and Vungle or AdColony
 * videos. initAds must run first: it starts the SDKs, builds the AdMob interstitial and registers
 * the video listeners. State that outlives the process lives in SettingsManager: the last ad type,
 * per-network video start counts, declined offers and hint points. The listener classes update
 * that state from SDK callbacks, and showInterstitialAd reads it to alternate banners with videos.
 */
package by.briretor.paperama.ad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import by.briretor.paperama.DebugFlags;
import by.briretor.paperama.PaperamaActivity;
import by.briretor.paperama.dialog.AdColonyOfferDialog;
import by.briretor.paperama.dialog.VideoOfferDialog;
import by.briretor.paperama.screen.Screen;
import by.briretor.paperama.util.Logger;
import by.briretor.paperama.util.SettingsManager;

import com.chartboost.sdk.Chartboost;
import com.belvonix.paperama.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.lang.ref.WeakReference;

public class NoMediationAdManager implements AdManager {

    /**
     * Values are stored by name through setLastShownAdType and read back with valueOf, so renaming
     * a constant makes old stored values parse as NOTHING.
     */
    private enum AdType { NOTHING, CHARTBOOST_BANNER, VUNGLE_VIDEO, ADCOLONY_VIDEO }
    /**
     * Records the network whose reward offer dialog is pending.
     */
    private enum AdOfferType {VUNGLE, ADCOLONY}

    static final String TAG = NoMediationAdManager.class.getSimpleName();

    /**
     * The activity given at construction; read by shouldOfferReward, the listeners and the debug
     * toast.
     */
    Context context;

    /**
     * The argument must be an Activity because onResume casts context back to one.
     */
    public NoMediationAdManager(Activity activity) {
        context = activity;
    }

    /**
     * Set just before an offer dialog opens and read when the user accepts. It stays null until
     * the first offer, and onIncentivizedAdOfferAccepted logs that case as an error.
     */
    private AdOfferType offerType;
    /**
     * Counts levels solved since the last ad that was actually shown. showInterstitialAd resets it
     * only on success, so a failed attempt is retried on the next solved level.
     */
    private int levelsSolved;

    /**
     * Created in initAds; showBannerInterstitial, cacheAds and onExitPromptConfirmed all use it,
     * so initAds must have run first.
     */
    private InterstitialAd interstitialAd;
    private AbstractFullscreenAd fullscreenAd;
    /**
     * The listeners are built with this manager at construction, but initAds registers them with
     * the SDKs only while their network is under its cap.
     */
    private EventListener vungleListener = new VungleEventListener(this);
    private AdColonyV4VCListener rewardListener = new AdColonyRewardListener(this);
    private AdColonyAdAvailabilityListener availabilityListener = new AdColonyAvailabilityListener(this);

    private VunglePub vunglePub = VunglePub.getInstance();

    /**
     * Set by AdColonyAvailabilityListener; it is false until AdColony reports an available ad.
     */
    boolean adColonyAvailable;
    /**
     * This becomes true only when the AdMob ad is shown as the exit ad, so its close listener
     * finishes the activity. Closing a level ad leaves the game running.
     */
    boolean exitAdShown;

    /**
     * Returns null if the package lookup fails; the result is formatted into the AdColony client
     * options string.
     */
    private static String getVersionName(Context context){
        PackageManager packageManager = context.getPackageManager();
        String versionName = null;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // ignored
        }
        return versionName;
    }

    /**
     * An empty, missing or unrecognized stored name yields NOTHING, which makes the next choice a
     * banner.
     */
    private static AdType getStoredAdType(Context context) {
        String adType = SettingsManager.getInstance(context.getApplicationContext()).getLastShownAdType();
        AdType result = AdType.NOTHING;
        if (!TextUtils.isEmpty(adType)) {
            try {
                result = AdType.valueOf(adType);
            } catch (Exception e) {
                Logger.debug(TAG, "can't parse " + adType, e);
            }
        }
        return result;
    }

    /**
     * Counter values 0 to 4 allow another ad, so at most five Vungle ads start before the network
     * is dropped.
     */
    private boolean hasVungleAdsLeft() {
        return SettingsManager.getInstance(context.getApplicationContext()).getVungleShownTimes() <= 4;
    }

    /**
     * AdColony has the same cap of five; PaperamaAdColonyAdListener increments its counter when an
     * ad starts.
     */
    private boolean hasAdColonyAdsLeft() {
        return SettingsManager.getInstance(context.getApplicationContext()).getAdcolonyShownTimes() <= 4;
    }

    /**
     * This is true until the user has declined two reward offers. After that, videos play directly
     * without an offer dialog, and VungleEventListener stops granting points.
     */
    final boolean shouldOfferReward() {
        return SettingsManager.getInstance(context.getApplicationContext()).getVideoAdRefuseTimes() < 2;
    }

    /**
     * The banner type is stored before anything is tried, so the next call takes the video path
     * even if nothing shows now. Chartboost's level interstitial comes first, and a cache request
     * is made when none is ready. AdMob comes next if it is loaded; otherwise a load starts and
     * false is returned. Debug builds show a toast instead of AdMob and return true.
     */
    private boolean showBannerInterstitial(PaperamaActivity activity) {
        boolean result = true;
        SettingsManager.getInstance(activity.getApplicationContext()).setLastShownAdType(AdType.CHARTBOOST_BANNER
                .toString());
        boolean chartboostShown = false;
        if (Chartboost.hasInterstitial("level")) {
            Chartboost.showInterstitial("level");
            activity.getStatistics().sendEvent("ad", "level");
            chartboostShown = true;
            Logger.debug(TAG, "have chartboost ad, showing");
        } else {
            Chartboost.cacheInterstitial("level");
        }
        if (!chartboostShown) {
            SettingsManager.getInstance(activity.getApplicationContext()).setLastShownAdType(AdType.CHARTBOOST_BANNER
                    .toString());
            if (DebugFlags.debugBuild) {
                Toast.makeText(context, "There was no Chartboost banner due to fillrate, " +
                        "but at this point you should see it", Toast.LENGTH_LONG).show();
            } else if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                activity.getStatistics().sendEvent("ad_admob", "level");
                Logger.debug(TAG, "don't have chartboost ad, showing");
            } else {
                // Starting the load now lets a later call find the AdMob ad ready.
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
                Logger.debug(TAG, "don't have ads at all");
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns true when either the AdColony video or the banner path shows something.
     */
    private boolean showAdColonyOrFallback(PaperamaActivity activity) {
        boolean result;
        boolean adcolonyShown = showAdColonyVideo(activity);
        if (adcolonyShown) {
            result = true;
        } else {
            Logger.warn(TAG, "Adcolony rollback to banner ad");
            result = showBannerInterstitial(activity);
        }
        return result;
    }

    /**
     * Returns true as soon as the video or its offer dialog is shown. True does not mean anything
     * was watched, because the dialog can still be declined.
     */
    private boolean showAdColonyVideo(PaperamaActivity activity) {
        boolean result;
        if (!adColonyAvailable) {
            Logger.warn(TAG, "Adcolony video not available");
            result = false;
        } else {
            // The type is stored before showing, so the next level ad goes down the banner path.
            SettingsManager.getInstance(activity.getApplicationContext()).setLastShownAdType(AdType.ADCOLONY_VIDEO.toString());
            // While offers are allowed, only the dialog is shown here; the video plays later from
            // onIncentivizedAdOfferAccepted, which reads offerType.
            if (shouldOfferReward()) {
                offerType = AdOfferType.ADCOLONY;
                AdColonyOfferDialog.newInstance().show(activity.getSupportFragmentManager().beginTransaction(),
                        Screen.dialogTag);
            } else {
                Logger.debug(TAG, "showing Adcolony unincentivized ad");
                // Each ad gets a new listener that increments the stored AdColony start counter.
                AdColonyVideoAd ad = new AdColonyVideoAd().withListener(
                        new PaperamaAdColonyAdListener(context));
                ad.show();
            }
            result = true;
        }
        return result;
    }

    private boolean showVungleOrFallback(PaperamaActivity activity) {
        boolean result;
        boolean vungleShown = showVungleVideo(activity);
        if (vungleShown) {
            result = true;
        } else {
            Logger.warn(TAG, "Vungle rollback to banner ad");
            result = showBannerInterstitial(activity);
        }
        return result;
    }

    /**
     * Follows the same contract as showAdColonyVideo. Readiness comes from the SDK's cached ad
     * rather than a listener flag.
     */
    private boolean showVungleVideo(PaperamaActivity
                                            activity) {
        boolean result = false;
        if (!vunglePub.isAdPlayable()) {
            Logger.warn(TAG, "wanted to show Vungle video but there is no cached ad available");
        } else {
            SettingsManager settingsManager = SettingsManager.getInstance(activity.getApplicationContext());
            settingsManager.setLastShownAdType(AdType.VUNGLE_VIDEO.toString());
            if (shouldOfferReward()) {
                offerType = AdOfferType.VUNGLE;
                VideoOfferDialog.newInstance().show(activity.getSupportFragmentManager().beginTransaction(),
                        Screen.dialogTag);
            } else {
                Logger.debug(TAG, "showing Vungle unincentivized ad");
                AdConfig config = new AdConfig();
                // Because the ad is not incentivized, VungleEventListener grants no points at its
                // end; sound follows the game's sound setting.
                config.setIncentivized(false);
                config.setSoundEnabled(settingsManager.isSoundToggled());
                VunglePub.getInstance().playAd(config);
            }
            result = true;
        }
        return result;
    }

    @Override
    public final void onLevelSolved() {
        levelsSolved++;
    }

    @Override
    public final void initAds(final PaperamaActivity activity) {
        String chartboostAppID = activity.getString(R.string.chartboost_app_id);
        Chartboost.startWithAppId(activity, chartboostAppID,
                activity.getString(R.string.chartboost_app_signature));
        Chartboost.setDelegate(new CacheChartboostDelegate(activity));
        Chartboost.onCreate(activity);
        Logger.debug(TAG, "chartboost initialized with id: " + chartboostAppID);

        // The close listener holds the activity only through a weak reference, so it does not keep
        // the activity reachable.
        final WeakReference<PaperamaActivity> reference = new WeakReference<>(activity);
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.admob_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The activity is finished only when the ad being closed was shown on exit.
                if (exitAdShown) {
                    PaperamaActivity paperamaActivity = reference.get();
                    if (paperamaActivity != null) {
                        paperamaActivity.finish();
                    }
                }
            }
        });

        fullscreenAd = new FullscreenAdStub(activity);
        activity.isNeedsSetup();
        // Vungle is initialized only while its start counter is under the cap, so an exhausted
        // network gets no listener in later sessions.
        if (hasVungleAdsLeft()) {
            String vungleAppId = activity.getString(R.string.vungle_app_id);
            vunglePub.init(activity, vungleAppId);
            vunglePub.addEventListeners(vungleListener);
        }

        // AdColony follows the same cap; the version name, possibly null, is formatted into the
        // client options resource.
        if (hasAdColonyAdsLeft()) {
            AdColony.configure(
                    activity,
                    activity.getString(R.string.adcolony_client_options, getVersionName(activity)),
                    activity.getString(R.string.adcolony_app_id),
                    activity.getString(R.string.adcolony_zone_id)
            );
            AdColony.addV4VCListener(rewardListener);
            AdColony.addAdAvailabilityListener(availabilityListener);
        }
    }

    /**
     * Decides whether a level-complete ad is due, shows one, and returns true only when something
     * was shown. Debug builds never show an ad. Outside the first pack's tutorial levels, an ad
     * needs at least two solved levels, or three while still at first-pack level 7 or below. For
     * example, with levelsSolved of 2, level 5 of the first pack waits, while level 8 shows an ad.
     */
    @Override
    public final boolean showInterstitialAd(PaperamaActivity activity, String lastShownTag,
                                            int levelInd) {
        boolean interstitialAdShown = false;
        if (DebugFlags.debugBuild) {
            Logger.debug(TAG, "showInterstitialAd: ads disabled in debug");
        } else {
            Logger.debug(TAG,
                    "showInterstitialAd: level finished, now pack: "
                            + lastShownTag + ", level: " + levelInd);
            boolean isFirstTag = activity.
                    getString(R.string.packs_box_levels_tag_first).equals(lastShownTag);
            // First-pack levels with levelInd below 4 count as tutorial and never show ads,
            // whatever levelsSolved is.
            if (isFirstTag && levelInd < 4) {
                Logger.debug(TAG, "showInterstitialAd: too early to show ad, still tutorial");
            } else {
                if (levelsSolved < 2) {
                    Logger.debug(TAG, "showInterstitialAd: not enough levels solved, only " +
                            levelsSolved);
                } else if (levelsSolved < 3 && isFirstTag && levelInd <= 7) {
                    Logger.debug(TAG,
                            "showInterstitialAd: not enough levels solved in first pack, only " +
                                    levelsSolved);
                } else {
                    Logger.debug(TAG,
                            "showInterstitialAd: showing ads, levels solved counter = "
                                    + levelsSolved);
                    boolean onlyChartboost = false;
                    // Once both video caps are reached, only banners are tried and the stored type
                    // is ignored.
                    if (!hasVungleAdsLeft() && !hasAdColonyAdsLeft()) {
                        Logger.info(TAG, "no more video ads");
                        onlyChartboost = true;
                    }
                    AdType adType;
                    if (onlyChartboost) {
                        interstitialAdShown = showBannerInterstitial(activity);
                    } else {
                        adType = getStoredAdType(activity);
                        // The stored last type drives an alternation: after NOTHING or a video
                        // comes a banner, and after a banner comes a video, except early in the
                        // first pack.
                        switch (adType) {
                            case NOTHING:
                                interstitialAdShown = showBannerInterstitial(activity);
                                break;
                            case CHARTBOOST_BANNER:
                                    // Before level 8 of the first pack, one banner follows
                                    // another.
                                    if (context.getString(R.string.packs_box_levels_tag_first)
                                            .equals(lastShownTag)
                                            && levelInd < 8) {
                                        Logger.debug(TAG,
                                                "chooseAndShowInterstitialLevelAd: " +
                                                        "showing only charboost before level 8");
                                        interstitialAdShown = showBannerInterstitial(activity);
                                    } else {
                                        // If one network is exhausted, the other is tried, with
                                        // the banner as fallback.
                                        if (!hasAdColonyAdsLeft()) {
                                            Logger.debug(TAG,
                                                    "no more AdColony ads, " +
                                                            "trying to show Vungle ad");
                                            interstitialAdShown = showVungleOrFallback(activity);
                                        } else if (!hasVungleAdsLeft()) {
                                            Logger.debug(TAG,
                                                    "no more Vungle ads, " +
                                                            "trying to show AdColony ad");
                                            interstitialAdShown = showAdColonyOrFallback(activity);
                                        } else {
                                            SettingsManager settingsManager =
                                                    SettingsManager.getInstance(activity.getApplicationContext());
                                            int vungleShown = settingsManager.getVungleShownTimes();
                                            int adcolonyShown = settingsManager.getAdcolonyShownTimes();
                                            // alternate between the two video networks by their show counters
                                            boolean shouldShowVungle = false;
                                            // Traces as (vungle, adcolony): (0,0), (1,0) and (1,1)
                                            // pick Vungle. (2,1) picks AdColony because the gap is
                                            // only 1. (2,0) picks AdColony because both counts are
                                            // even with a gap of 2. (3,1) picks AdColony because
                                            // the Vungle count is odd but the gap is 2.
                                            if (vungleShown % 2 != 0) {
                                                if (Math.abs(vungleShown - adcolonyShown) < 2) {
                                                    shouldShowVungle = true;
                                                }
                                            } else if (adcolonyShown % 2 != 0) {
                                                if (Math.abs(vungleShown - adcolonyShown) >= 2) {
                                                    shouldShowVungle = true;
                                                }
                                            } else if (Math.abs(vungleShown - adcolonyShown) < 2) {
                                                shouldShowVungle = true;
                                            }
                                            Logger.debug(TAG, "video ads shown stats - vungle: " +
                                                    vungleShown + ", adcolony: " + adcolonyShown);
                                            if (shouldShowVungle) {
                                                Logger.debug(TAG, "want to show Vungle");
                                                // If the preferred network has nothing ready, the
                                                // other network is tried, and then the banner.
                                                boolean vongleShown = showVungleVideo(activity);
                                                if (vongleShown) {
                                                    interstitialAdShown = true;
                                                } else {
                                                    Logger.warn(TAG,
                                                            "need to show Vungle but failed, " +
                                                                    "trying Adcolony");
                                                    interstitialAdShown =
                                                            showAdColonyOrFallback(activity);
                                                }
                                            } else {
                                                Logger.debug(TAG, "want to show Adcolony");
                                                boolean adcolonyVideoShown = showAdColonyVideo(activity);
                                                if (adcolonyVideoShown) {
                                                    interstitialAdShown = true;
                                                } else {
                                                    Logger.warn(TAG, "need to show Adcolony " +
                                                            "but failed, trying Vungle");
                                                    interstitialAdShown = showVungleOrFallback(activity);
                                                }
                                            }
                                        }
                                    }
                                break;

                            // After either stored video type, the next attempt always goes to the
                            // banner path.
                            case VUNGLE_VIDEO:
                                interstitialAdShown = showBannerInterstitial(activity);
                                break;

                            case ADCOLONY_VIDEO:
                                interstitialAdShown = showBannerInterstitial(activity);
                                break;

                            default:
                                break;
                        }
                    }


                    // Resetting only on success makes a failed attempt retry on the very next
                    // solved level.
                    if (interstitialAdShown) {
                        levelsSolved = 0;
                        Logger.debug(TAG, "interstitial was shown");
                    } else {
                        Logger.warn(TAG,
                                "interstitial wasn't able to show," +
                                        " delayed till next level");
                    }
                }
            }
        }
        return interstitialAdShown;
    }

    public final void incrementStartCount() {
        SettingsManager settingsManager = SettingsManager.getInstance(context);
        settingsManager.setBonusTilesCanOpen(settingsManager.getVideoAdRefuseTimes() + 1);
    }

    @Override
    public final void showStartupAd(PaperamaActivity activity) {
        if (!DebugFlags.debugBuild) {
            PaperamaActivity paperamaActivity = activity;
            if (paperamaActivity.isNeedsSetup()) {
                Logger.debug(TAG, "startup ad not shown - first start");
            } else if (fullscreenAd == null) {
                Logger.error(TAG, "startup ad not shown - implementation is null!");
            }
        }
    }

    /**
     * Forwards the start event to Chartboost, then requests the level and exit interstitials only
     * if they are not cached. It also starts an AdMob load unless one is already ready.
     */
    @Override
    public final void cacheAds(PaperamaActivity activity) {
        Chartboost.onStart(activity);
        if (!Chartboost.hasInterstitial("level")) {
            Logger.debug(TAG, "cacheInterstitialAds: level ad will be cached");
            Chartboost.cacheInterstitial("level");
        } else {
            Logger.debug(TAG, "cacheInterstitialAds: have cached level ad");
        }
        if (!Chartboost.hasInterstitial("exit")) {
            Logger.debug(TAG, "cacheInterstitialAds: exit will be cached");
            Chartboost.cacheInterstitial("exit");
        } else {
            Logger.debug(TAG, "cacheInterstitialAds: have cached exit ad");
        }
        if (!interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public final boolean onBackPressed() {
        if (Chartboost.onBackPressed()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Pauses both video SDKs; onResume resumes them.
     */
    public final void onPause() {
        vunglePub.onPause();
        AdColony.pause();
    }

    /**
     * Plays the video for the network that the last offer dialog recorded in offerType, and both
     * videos are incentivized. The AdColony reward arrives through AdColonyRewardListener, and the
     * Vungle reward through VungleEventListener.onAdEnd.
     */
    @Override
    public final void onIncentivizedAdOfferAccepted(PaperamaActivity activity) {
        if (offerType == null) {
            Logger.error(TAG, "no offer type was set!");
        } else {
            switch (offerType) {
                case ADCOLONY:
                    Logger.debug(TAG, "showing Adcolony incentivized ad");
                    AdColonyV4VCAd ad = new AdColonyV4VCAd().withListener(
                            new PaperamaAdColonyAdListener(context));
                    ad.show();
                    break;
                case VUNGLE:
                    Logger.debug(TAG, "showing Vungle incentivized ad");
                    AdConfig config = new AdConfig();
                    config.setIncentivized(true);
                    SettingsManager settingsManager = SettingsManager.getInstance(context.getApplicationContext());
                    config.setSoundEnabled(settingsManager.isSoundToggled());
                    VunglePub.getInstance().playAd(config);
                    break;
            }
        }
    }

    @Override
    public final void finishActivity(PaperamaActivity activity) {
        activity.finish();
    }

    /**
     * Prefers the Chartboost exit interstitial. Otherwise it shows the AdMob ad and sets
     * exitAdShown, so closing that ad finishes the activity. With neither ad ready, it finishes
     * the activity at once.
     */
    @Override
    public final void onExitPromptConfirmed(PaperamaActivity activity) {
        if (Chartboost.hasInterstitial("exit")) {
            Chartboost.showInterstitial("exit");
            activity.getStatistics().sendEvent("ad", "exit");
        } else if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            exitAdShown = true;
            activity.getStatistics().sendEvent("ad_admob", "exit");
        } else {
            Logger.warn(TAG, "onExitPromtConfirmed: no cached ad");
            activity.finish();
        }
    }

    @Override
    public final void onStop(PaperamaActivity activity) {
        Chartboost.onStop(activity);
    }

    @Override
    public final void onDestroy(PaperamaActivity activity) {
        Chartboost.onDestroy(activity);
        // Unregisters the AdColony listeners that initAds registered.
        AdColony.removeV4VCListener(rewardListener);
        AdColony.removeAdAvailabilityListener(availabilityListener);
    }

    @Override
    public final void onResume() {
        vunglePub.onResume();
        // The cast holds because the constructor accepts only an Activity.
        AdColony.resume((Activity) context);
    }

    @Override
    public final void onStart(PaperamaActivity activity) {
    }

    /**
     * Each decline adds one to the refuse count; at two, shouldOfferReward turns false and later
     * videos play without an offer.
     */
    @Override
    public final void onIncentivizedAdOfferDeclined() {
        SettingsManager settings = SettingsManager.getInstance(context.getApplicationContext());
        settings.setVideoAdRefuseTimes(settings.getVideoAdRefuseTimes() + 1);
    }

    /**
     * Counts AdColony ad starts into the stored counter that hasAdColonyAdsLeft reads, using the
     * context the manager passes in.
     */
    private static class PaperamaAdColonyAdListener implements AdColonyAdListener {
        private final Context context;

        public PaperamaAdColonyAdListener(Context context) {
            this.context = context;
        }

        @Override
        public void onAdColonyAdAttemptFinished(AdColonyAd adColonyAd) {

        }
        @Override
        public void onAdColonyAdStarted(AdColonyAd adColonyAd) {
            SettingsManager settingsManager = SettingsManager.getInstance(context.getApplicationContext());
            int adColonyTimes = settingsManager.getAdcolonyShownTimes();
            // The pre-increment stores the new value, so 3 becomes 4; once the counter reaches 5,
            // hasAdColonyAdsLeft returns false.
            settingsManager.setAdcolonyShownTimes(++adColonyTimes);
        }
    }
}
