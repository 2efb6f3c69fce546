package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the Play Games sign-in helper. Signing in signs in a local player on this device;
 * once a player has signed in, later starts sign in again by themselves (connect on start), until
 * setConnectOnStart(false).
 */
public class GameHelper {

    public static final int CLIENT_GAMES = 1;

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private static final String PREFS = "play_games_standin";
    private static final String KEY_AUTHORIZED = "authorized";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GoogleApiClient client;
    private final SharedPreferences prefs;
    private GameHelperListener listener;
    private boolean connectOnStart = true;

    public GameHelper(Activity activity, int clients) {
        prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        client = new GoogleApiClient(activity);
    }

    public void setup(GameHelperListener helperListener) {
        listener = helperListener;
    }

    public void setConnectOnStart(boolean connect) {
        connectOnStart = connect;
    }

    public void onStart(Activity activity) {
        if (connectOnStart && prefs.getBoolean(KEY_AUTHORIZED, false) && !client.isConnected()) {
            connect();
        }
    }

    public void onStop() {
        client.disconnect();
    }

    /**
     * Empty here because sign-in never opens a resolution screen; the real helper completes
     * sign-in from that screen's result.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
    }

    /**
     * Succeeds at once with no account or consent screen, and onSignInFailed is never called,
     * unlike the real helper.
     */
    public void beginUserInitiatedSignIn() {
        if (client.isConnected()) {
            return;
        }
        prefs.edit().putBoolean(KEY_AUTHORIZED, true).apply();
        connect();
    }

    private void connect() {
        client.connect();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSignInSucceeded();
                }
            }
        });
    }

    public boolean isSignedIn() {
        return client.isConnected();
    }

    public GoogleApiClient getApiClient() {
        return client;
    }
}
