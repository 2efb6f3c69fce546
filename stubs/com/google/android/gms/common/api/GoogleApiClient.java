package com.google.android.gms.common.api;

/**
 * Stand-in for the Play services client: connected while the local player is signed in.
 */
public class GoogleApiClient {

    private boolean connected;

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }
}
