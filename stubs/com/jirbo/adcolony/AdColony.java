package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AdColony SDK: configuring makes its zone's video available; a video shows
 * nothing real, and a rewarded one always rewards.
 */
public class AdColony {

    private static final List<AdColonyV4VCListener> REWARD_LISTENERS = new ArrayList<>();
    private static final List<AdColonyAdAvailabilityListener> AVAILABILITY_LISTENERS =
            new ArrayList<>();

    public static void configure(Activity activity, String clientOptions, String appId,
            String... zoneIds) {
        // Listeners are told synchronously during configure, so only those added before it hear of
        // the zones; the real SDK reports availability later, once ads download.
        for (String zone : zoneIds) {
            for (AdColonyAdAvailabilityListener listener : AVAILABILITY_LISTENERS) {
                listener.onAdColonyAdAvailabilityChange(true, zone);
            }
        }
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        REWARD_LISTENERS.add(listener);
    }

    public static void removeV4VCListener(AdColonyV4VCListener listener) {
        REWARD_LISTENERS.remove(listener);
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        AVAILABILITY_LISTENERS.add(listener);
    }

    public static void removeAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        AVAILABILITY_LISTENERS.remove(listener);
    }

    public static void pause() {
    }

    public static void resume(Activity activity) {
    }

    static void play(AdColonyAdListener listener, boolean rewarded) {
        AdColonyAd ad = new AdColonyAd();
        if (listener != null) {
            listener.onAdColonyAdStarted(ad);
        }
        if (rewarded) {
            for (AdColonyV4VCListener rewardListener : new ArrayList<>(REWARD_LISTENERS)) {
                rewardListener.onAdColonyV4VCReward(new AdColonyV4VCReward(true));
            }
        }
        if (listener != null) {
            listener.onAdColonyAdAttemptFinished(ad);
        }
    }
}
