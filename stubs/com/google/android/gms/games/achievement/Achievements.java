package com.google.android.gms.games.achievement;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.TreeSet;

/**
 * Stand-in for Play Games achievements: unlocked achievements are kept on this device, and the
 * achievements screen (AchievementsActivity) lists them.
 */
public class Achievements {

    static final String PREFS = "play_games_achievements";

    public void unlock(GoogleApiClient client, String id) {
        // Dropped silently when not connected; the real API throws IllegalStateException for a
        // disconnected client.
        if (client != null && client.isConnected()) {
            prefs(client.getContext()).edit().putBoolean(id, true).apply();
        }
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), AchievementsActivity.class);
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static String[] unlocked(Context context) {
        return new TreeSet<>(prefs(context).getAll().keySet()).toArray(new String[0]);
    }
}
