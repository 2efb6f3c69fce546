package com.draratix.android.sdk;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the offers SDK's helper: no device, distributor or rewards are configured.
 */
public class DraraTixHelper {

    public static String kDraraTixSharedDirectory =
            new File(System.getProperty("java.io.tmpdir"), "draratix").getPath();

    private static final DraraTixHelper INSTANCE = new DraraTixHelper();

    public static DraraTixHelper getInstance() {
        return INSTANCE;
    }

    public boolean isFeatureAvailable(String feature) {
        return false;
    }

    public String getGLESVersion() {
        return "2.0";
    }

    public boolean isPackageInstalled(String packageName) {
        return false;
    }

    public String getDistributorId() {
        return "";
    }

    public String getPropertyId() {
        return "";
    }

    public String getDeviceId() {
        return "";
    }

    public String getUserId() {
        return "";
    }

    public Context getContext() {
        return null;
    }

    public DraraTixReward[] getRewards() {
        return new DraraTixReward[0];
    }
}
