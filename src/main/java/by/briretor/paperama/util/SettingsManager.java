/*
 * Stores the game's persistent settings and counters in one private preferences file named
 * "prefs". These cover hint points, sound and effects switches, sign-in and first-start flags,
 * per-pack comics flags, bonus tile state, rate-offer records, video ad counters and completion
 * markers. One instance, built from the application context, is shared through getInstance, and
 * each getter supplies its own default for an absent key. Every setter writes one key and commits
 * synchronously, so several setters in a row make several separate disk writes.
 */
package by.briretor.paperama.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

public final class SettingsManager {

	private static final String KEY_BONUS_TILES_CAN_OPEN = "bonus_tiles_can_open";
	private static final String KEY_BONUS_IMAGE_TILES_VISIBILITY = "bonus_image_tiles_visibility";
	private static final String KEY_RATE_OFFER_ACCEPTED = "rate_offer_accepted";
	private static final String KEY_RATE_OFFER_COUNTS = "rate_offer_counts";
	private static final String KEY_LAST_LEVEL_RATE_OFFERED = "last_level_rate_offered";
	private static final String KEY_SHOW_CONGRATS = "show_congrats";
	private static final String KEY_SOLVED_PACK = "solved_pack";
	private static final String KEY_COMICS_SHOWN = "comics_shown_%s";
	private static final String KEY_FIRST_START = "first_start";
	private static final String KEY_AUTO_SIGN_IN_ALLOWED = "auto_sign_in_allowed";
	private static final String KEY_HINT_POINTS = "hint_points";
	private static final String KEY_SOUND_TOGGLED = "sound_toggled";
	private static final String KEY_SFX_TOGGLED = "sfx_toggled";
	private static final String KEY_VUNGLE_SHOWN_TIMES = "vungle_shown_times";
	private static final String KEY_ADCOLONY_SHOWN_TIMES = "adcolony_shown_times";
	private static final String KEY_VIDEO_AD_REFUSE_TIMES = "video_ad_refuse_times";
	private static final String KEY_LAST_SHOWN_AD_TYPE = "last_shown_ad_type";

	private static SettingsManager instance;

	/**
	 * Every accessor uses this one file; a key stored with one type and read with another throws
	 * ClassCastException.
	 */
	private SharedPreferences prefs;

	private SettingsManager(Context context) {
		prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so that only one instance is built; the context passed on later calls is
	 * ignored.
	 */
	public static synchronized SettingsManager getInstance(Context context) {
		if (instance == null) {
			instance = new SettingsManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Players start with three hint points when nothing is stored; RateOfferHelper adds three for
	 * each rate offer.
	 */
	public final int getHintPoints() {
		return prefs.getInt(KEY_HINT_POINTS, 3);
	}

	public final void setHintPoints(int points) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_HINT_POINTS, points);
		// commit blocks until the value is written to disk.
		editor.commit();
	}

	/**
	 * Music defaults to on until the user turns it off, and the same holds for effects below.
	 */
	public final boolean isSoundToggled() {
		return prefs.getBoolean(KEY_SOUND_TOGGLED, true);
	}

	public final void setSoundToggled(boolean toggled) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(KEY_SOUND_TOGGLED, toggled);
		editor.commit();
	}

	public final boolean isSfxToggled() {
		return prefs.getBoolean(KEY_SFX_TOGGLED, true);
	}

	public final void setSfxToggled(boolean toggled) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(KEY_SFX_TOGGLED, toggled);
		editor.commit();
	}

	/**
	 * Off by default, so auto sign-in is allowed only after setAutoSignInAllowed(true).
	 */
	public final boolean isAutoSignInAllowed() {
		return prefs.getBoolean(KEY_AUTO_SIGN_IN_ALLOWED, false);
	}

	public final void setAutoSignInAllowed(boolean allowed) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(KEY_AUTO_SIGN_IN_ALLOWED, allowed);
		editor.commit();
	}

	/**
	 * True until markFirstStartDone runs; no method here sets it back to true.
	 */
	public final boolean isFirstStart() {
		return prefs.getBoolean(KEY_FIRST_START, true);
	}

	public final void markFirstStartDone() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(KEY_FIRST_START, false);
		editor.commit();
	}

	/**
	 * The key embeds packId through KEY_COMICS_SHOWN, so pack "p1" uses "comics_shown_p1" and each
	 * pack is tracked on its own.
	 */
	public final boolean isComicsShown(String packId) {
		return prefs.getBoolean(String.format(KEY_COMICS_SHOWN, packId), false);
	}

	public final void markComicsShown(String packId) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(String.format(KEY_COMICS_SHOWN, packId), true);
		editor.commit();
	}

	public final int getBonusTilesCanOpen() {
		return prefs.getInt(KEY_BONUS_TILES_CAN_OPEN, 0);
	}

	public final void setBonusTilesCanOpen(int count) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_BONUS_TILES_CAN_OPEN, count);
		editor.commit();
	}

	/**
	 * Decodes the JSON array string written by setBonusImageTilesVisibility into ints, so
	 * "[1,0,1]" gives {1,0,1} and "[]" gives a zero-length array. Returns null when nothing is
	 * stored, the string is empty or parsing fails, so callers must handle null.
	 */
	public final int[] getBonusImageTilesVisibility() {
		int[] visibility = null;
		String jsonStr = prefs.getString(KEY_BONUS_IMAGE_TILES_VISIBILITY, null);
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONArray jsonArray = new JSONArray(jsonStr);
				int len = jsonArray.length();
				visibility = new int[len];
				for (int i = 0; i < len; i++) {
					visibility[i] = jsonArray.getInt(i);
				}
			} catch (JSONException e) {
				Logger.log("SettingsManager", "can't parse tiles visibility json array", e);
				// Drops any partly filled array, so a bad entry never yields half-decoded data.
				visibility = null;
			}
		}
		return visibility;
	}

	/**
	 * visibility must not be null, because the for-each loop dereferences it; an empty array
	 * stores "[]".
	 */
	public final void setBonusImageTilesVisibility(int[] visibility) {
		JSONArray jsonArray = new JSONArray();
		for (int aVisibility : visibility) {
			jsonArray.put(aVisibility);
		}
		String jsonStr = jsonArray.toString();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_BONUS_IMAGE_TILES_VISIBILITY, jsonStr);
		editor.commit();
	}

	public final boolean isRateOfferAccepted() {
		return prefs.getBoolean(KEY_RATE_OFFER_ACCEPTED, false);
	}

	public final void setRateOfferAccepted() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(KEY_RATE_OFFER_ACCEPTED, true);
		editor.commit();
	}

	public final int getRateOfferCounts() {
		return prefs.getInt(KEY_RATE_OFFER_COUNTS, 0);
	}

	public final void setRateOfferCounts(int counts) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_RATE_OFFER_COUNTS, counts);
		editor.commit();
	}

	/**
	 * -1 marks that no rate offer has been made yet.
	 */
	public final int getLastLevelRateOffered() {
		return prefs.getInt(KEY_LAST_LEVEL_RATE_OFFERED, -1);
	}

	public final void setLastLevelRateOffered(int level) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_LAST_LEVEL_RATE_OFFERED, level);
		editor.commit();
	}

	/**
	 * The ad counters start at 0 and are stored as plain values; callers do the counting.
	 */
	public final int getVungleShownTimes() {
		return prefs.getInt(KEY_VUNGLE_SHOWN_TIMES, 0);
	}

	public final void setVungleShownTimes(int times) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_VUNGLE_SHOWN_TIMES, times);
		editor.commit();
	}

	public final int getAdcolonyShownTimes() {
		return prefs.getInt(KEY_ADCOLONY_SHOWN_TIMES, 0);
	}

	public final void setAdcolonyShownTimes(int times) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_ADCOLONY_SHOWN_TIMES, times);
		editor.commit();
	}

	public final int getVideoAdRefuseTimes() {
		return prefs.getInt(KEY_VIDEO_AD_REFUSE_TIMES, 0);
	}

	public final void setVideoAdRefuseTimes(int times) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_VIDEO_AD_REFUSE_TIMES, times);
		editor.commit();
	}

	/**
	 * Null until an ad type is first stored.
	 */
	public final String getLastShownAdType() {
		return prefs.getString(KEY_LAST_SHOWN_AD_TYPE, null);
	}

	public final void setLastShownAdType(String adType) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_LAST_SHOWN_AD_TYPE, adType);
		editor.commit();
	}

	/**
	 * True once the game-finished dialog has been shown.
	 */
	public final boolean isCongratsShown() {
		// Stored under KEY_SHOW_CONGRATS; setCongratsShown sets it once and no method clears it.
		return prefs.getBoolean(KEY_SHOW_CONGRATS, false);
	}

	public final void setCongratsShown() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(KEY_SHOW_CONGRATS, true);
		editor.commit();
	}

	/**
	 * Null until setSolvedPack runs; each later call replaces the value, so only one pack id is
	 * kept.
	 */
	public final String getSolvedPack() {
		return prefs.getString(KEY_SOLVED_PACK, null);
	}

	public final void setSolvedPack(String packId) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_SOLVED_PACK, packId);
		editor.commit();
	}
}
