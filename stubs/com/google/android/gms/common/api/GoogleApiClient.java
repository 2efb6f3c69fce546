package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Stand-in for the Play services client: connected while the local player is signed in.
 */
public class GoogleApiClient {

    private final Context context;
    private boolean connected;

    public GoogleApiClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        // Instant; Play services connects asynchronously.
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }
}
