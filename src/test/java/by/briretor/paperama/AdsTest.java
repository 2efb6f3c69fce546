/*
 * Checks three things: when an interstitial ad follows a solved level, how the rewarded video
 * offer pays hints and stops after refusals, and when the rate prompt appears. Each test starts
 * from the menu and reaches the ad code either by playing levels with PlayTest.solveByHints or by
 * calling the AdManager directly. Launcher.run moves the main looper's clock, so timed caching and
 * dialogs happen only inside those calls. The shared SettingsManager carries the observable
 * results: hint points, the last ad type and the refusal count.
 */
package by.briretor.paperama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;

import com.belvonix.paperama.R;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import by.briretor.paperama.ad.AdManager;
import by.briretor.paperama.dialog.HeyzapOfferDialog;
import by.briretor.paperama.level.Level;
import by.briretor.paperama.level.LevelManager;
import by.briretor.paperama.screen.Screen;
import by.briretor.paperama.util.RateOfferHelper;
import by.briretor.paperama.util.SettingsManager;

/** Ads between levels, the rewarded offer and the rate prompt, on the ad stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Rebuilt by setUp before every test; settings is the SettingsManager instance fetched for
     * this activity.
     */
    private PaperamaActivity activity;
    private SettingsManager settings;

    @Before
    public void setUp() {
        activity = StartTest.startToMenu();
        settings = SettingsManager.getInstance(activity);
    }

    /**
     * The fragment registered under Screen.dialogTag, or null when none is attached. The last part
     * of the rewarded test relies on that null to show that no offer opened.
     */
    private DialogFragment dialog() {
        return (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(Screen.dialogTag);
    }

    @Test
    public void interstitialShowsAfterEnoughLevelsThenCloses() {
        // Ten points let solveByHints buy the hints for three levels.
        settings.setHintPoints(10);
        StartTest.tap(activity, R.id.menu_play);
        StartTest.tap(activity, R.id.level_pack_one);
        PlayTest.solveByHints(activity, 4);
        // The 2.5 s pause between solves leaves time for the level interstitial to be cached,
        // which the check after the second pause confirms.
        Launcher.run(2500);
        PlayTest.solveByHints(activity, 5);
        Launcher.run(2500);
        assertTrue(InterstitialAd.isAvailable("level"));
        PlayTest.solveByHints(activity, 6);
        // the third solved level shows the banner: it is taken from the cache, then closes
        assertEquals("INTERSTITIAL_BANNER", settings.getLastShownAdType());
        // Showing the ad consumes the cached one; another 2.5 s of clock caches it again.
        assertFalse(InterstitialAd.isAvailable("level"));
        Launcher.run(2500);
        assertTrue(InterstitialAd.isAvailable("level"));
    }

    @Test
    public void interstitialWaitsForTheTutorialAndEnoughSolvedLevels() {
        AdManager ads = activity.getAdManager();
        ads.onLevelSolved();
        ads.onLevelSolved();
        ads.onLevelSolved();
        // The activity's own manager refuses pack p1 level 3 even after three solves.
        assertFalse(ads.showInterstitialAd(activity, "p1", 3));
        // A second manager built by the factory is initialised and then caches ads before any
        // show, following the order the activity uses.
        AdManager fresh = by.briretor.paperama.ad.AdManagerFactory.createAdManager(activity);
        fresh.initAds(activity);
        fresh.cacheAds(activity);
        fresh.onLevelSolved();
        assertFalse(fresh.showInterstitialAd(activity, "p2", 10));
        fresh.onLevelSolved();
        // With two solves counted, p1 level 7 is still refused, while p2 level 10 is shown.
        assertFalse(fresh.showInterstitialAd(activity, "p1", 7));
        assertTrue(fresh.showInterstitialAd(activity, "p2", 10));
        // shown: the count starts again
        assertFalse(fresh.showInterstitialAd(activity, "p2", 11));
    }

    @Test
    public void rewardedOfferGivesTwoHintsAndStopsAfterTwoRefusals() {
        AdManager ads = activity.getAdManager();
        // Recording the banner as the last ad makes the next show take the video path, which opens
        // the offer dialog while refusals remain.
        settings.setLastShownAdType("INTERSTITIAL_BANNER");
        for (int i = 0; i < 3; i++) {
            ads.onLevelSolved();
        }
        assertTrue(ads.showInterstitialAd(activity, "p2", 10));
        Launcher.run(100);
        assertTrue(dialog() instanceof HeyzapOfferDialog);
        dialog().getDialog().findViewById(R.id.video_offer_yes).performClick();
        Launcher.run(2500);
        // Accepting and watching the video raises the hint points to 5.
        assertEquals(5, settings.getHintPoints());

        for (int refusal = 1; refusal <= 2; refusal++) {
            settings.setLastShownAdType("INTERSTITIAL_BANNER");
            // Fetching again so a rewarded video is cached for the next offer.
            IncentivizedAd.fetch();
            for (int i = 0; i < 3; i++) {
                ads.onLevelSolved();
            }
            assertTrue(ads.showInterstitialAd(activity, "p2", 10));
            Launcher.run(100);
            dialog().getDialog().findViewById(R.id.video_offer_no).performClick();
            Launcher.run(2500);
            // Each "no" adds one to the stored refusal count: 1, then 2.
            assertEquals(refusal, settings.getVideoAdRefuseTimes());
        }
        // no offer any more: the plain video plays, and a rewarded view gives nothing
        settings.setLastShownAdType("INTERSTITIAL_BANNER");
        for (int i = 0; i < 3; i++) {
            ads.onLevelSolved();
        }
        assertTrue(ads.showInterstitialAd(activity, "p2", 10));
        Launcher.run(100);
        // After two refusals no dialog appears, the plain video is recorded as shown, and the hint
        // points stay at 5.
        assertNull(dialog());
        assertEquals("VIDEO_AD", settings.getLastShownAdType());
        Launcher.run(2500);
        assertEquals(5, settings.getHintPoints());
    }

    @Test
    public void ratePromptFromLevelFiveOnGoodResultsTwiceAtMostSevenApart() {
        Level four = new Level("p1", 4, 0, true);
        Level five = new Level("p1", 5, 0, true);
        Level eleven = new Level("p1", 11, 0, true);
        Level twelve = new Level("p1", 12, 0, true);
        Level twenty = new Level("p1", 20, 0, true);
        // Level 4 is refused even with a perfect result. Level 5 needs at least 90, so 89 fails
        // and 90 passes.
        assertFalse(RateOfferHelper.tryOfferRate(activity, four, 100));
        assertFalse(RateOfferHelper.tryOfferRate(activity, five, 89));
        assertTrue(RateOfferHelper.tryOfferRate(activity, five, 90));
        assertEquals(6, settings.getHintPoints());
        // Level 11 is only 6 after level 5 and is refused, while level 12, at 7 apart, is offered.
        // Level 20 is refused because two prompts were already made. Each accepted prompt adds 3
        // hint points: from 6 to 9.
        assertFalse(RateOfferHelper.tryOfferRate(activity, eleven, 100));
        assertTrue(RateOfferHelper.tryOfferRate(activity, twelve, 100));
        assertFalse(RateOfferHelper.tryOfferRate(activity, twenty, 100));
        assertEquals(9, settings.getHintPoints());
    }
}
