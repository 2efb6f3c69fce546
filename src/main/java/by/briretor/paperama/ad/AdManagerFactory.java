/*
 * Single creation point for the AdManager; it returns a new MediationAdManager for the given
 * activity.
 */
package by.briretor.paperama.ad;

import android.app.Activity;

public class AdManagerFactory {
    public static AdManager createAdManager(Activity activity) {
        return new MediationAdManager(activity);
    }
}
