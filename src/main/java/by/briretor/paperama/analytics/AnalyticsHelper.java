/*
 * Sends gameplay, hint, store and video-ad analytics events to Google Analytics and, for session
 * bounds and labelled events, to Flurry. Callers pass the static category and action strings into
 * the sendEvent overloads. startSession and endSession bracket an activity's visible lifetime for
 * both services. Each instance owns one Google Analytics tracker configured from the analytics XML
 * resource. Every method does nothing in a debug build, so debug runs report nothing.
 */
package by.briretor.paperama.analytics;

import android.app.Activity;
import android.content.Context;

import com.belvonix.paperama.R;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

import by.briretor.paperama.DebugFlags;

public final class AnalyticsHelper {

	public static String levelsCategory = "levels";
	public static String solveTimeAction = "solve_time";
	public static String solveStarsAction = "solve_stars";
	public static String solveOpenedHintsAction = "solve_opened_hints";
	public static String openedAction = "opened";

	public static String hintsCategory = "hints";
	public static String getHintSucceedAction = "get_hint_succeed";
	public static String getHintFailedAction = "get_hint_failed";
	public static String hintOpenedAction = "hint_opened";
	public static String showPrevAction = "show_prev";

	public static String storeCategory = "store";
	public static String purchasedAction = "purchased";
	public static String wantedAction = "wanted";
	public static String errorNoBillingAction = "error_no_billing";
	public static String errorExceptionAction = "error_exception";

	public static String videoAdsCategory = "video_ads";

	/**
	 * Built once in the constructor and used by the instance sendEvent overloads; the static
	 * session methods work through the shared GoogleAnalytics instance instead.
	 */
	private final Tracker tracker;

	public AnalyticsHelper(Context context) {
		tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.analytics);
	}

	/**
	 * Pair each call with endSession for the same activity: the two report the activity's start
	 * and stop to Google Analytics and open and close a Flurry session keyed by the flurry_key
	 * string resource.
	 */
	public static void startSession(Activity activity) {
		if (!DebugFlags.debugBuild) {
			GoogleAnalytics.getInstance(activity.getApplicationContext())
					.reportActivityStart(activity);
			FlurryAgent.onStartSession(activity, activity.getString(R.string.flurry_key));
		}
	}

	public static void endSession(Activity activity) {
		if (!DebugFlags.debugBuild) {
			GoogleAnalytics.getInstance(activity.getApplicationContext()).reportActivityStop(activity);
			FlurryAgent.onEndSession(activity);
		}
	}

	public final void sendEvent(String category, String action) {
		if (!DebugFlags.debugBuild) {
			Map<String, String> parameters = new HitBuilders.EventBuilder()
					.setCategory(category)
					.setAction(action)
					.build();
			tracker.send(parameters);
		}
	}

	/**
	 * The only overload that also reports to Flurry: the built hit map is logged as Flurry event
	 * parameters, with the category as the Flurry event name.
	 */
	public final void sendEvent(String category, String action, String label) {
		if (!DebugFlags.debugBuild) {
			Map<String, String> parameters = new HitBuilders.EventBuilder()
					.setCategory(category)
					.setAction(action)
					.setLabel(label)
					.build();
			tracker.send(parameters);
			FlurryAgent.logEvent(category, parameters);
		}
	}

	/**
	 * The long is attached as the hit's event value; like the two-argument overload, this one
	 * reports to Google Analytics only.
	 */
	public final void sendEvent(String category, String action, String label, long value) {
		if (!DebugFlags.debugBuild) {
			Map<String, String> parameters = new HitBuilders.EventBuilder()
					.setCategory(category)
					.setAction(action)
					.setLabel(label)
					.setValue(value)
					.build();
			tracker.send(parameters);
		}
	}
}
