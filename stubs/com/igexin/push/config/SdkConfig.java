package com.igexin.push.config;

/**
 * Stand-in for the push SDK's configuration.
 */
public final class SdkConfig {

    public static final String TAG = "PushSdk";

    private SdkConfig() {
    }
}
