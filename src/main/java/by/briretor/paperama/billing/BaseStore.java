/*
 * Abstract base for in-app store backends. Subclasses supply setup, purchase launch,
 * activity-result forwarding, pause and disposal, and call onSkuBought once a purchase succeeds.
 * That shared handler maps the SKU to one of three hint packs, adds the pack's hint count to the
 * balance kept by SettingsManager, records an analytics event and shows a toast.
 */
package by.briretor.paperama.billing;

import android.content.Intent;
import android.widget.Toast;

import by.briretor.paperama.PaperamaActivity;
import by.briretor.paperama.analytics.AnalyticsHelper;
import by.briretor.paperama.util.Logger;
import by.briretor.paperama.util.SettingsManager;

import com.belvonix.paperama.R;

public abstract class BaseStore {
    private static final String logTag = BaseStore.class.getSimpleName();

    protected final PaperamaActivity activity;

    public BaseStore(PaperamaActivity activity) {
        this.activity = activity;
    }

    public abstract void startSetup();
    public abstract void startPurchase(String sku);
    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void onPause();
    public abstract void dispose();

    /** Handler to be called from implementation when purchase of some SKU finish
     * @return true if purchase has been handled, false when such sku is unknown
     */
    public final boolean onSkuBought(String sku) {
        Logger.debug(logTag, "onSkuBought:" + sku);

        boolean processed = false;

        String skus[] = { activity.getString(R.string.store_hint_sku_1),
                activity.getString(R.string.store_hint_sku_2),
                activity.getString(R.string.store_hint_sku_3) };

        // Stays -1 when nothing matches, including a null sku, since equals(null) is false; the
        // method then only logs a warning and returns false.
        int index = -1;
        for (int i = 0; i < 3; i++) {
            if (skus[i].equals(sku)) {
                index = i;
                break;
            }
        }

        if (index >= 0) {
            // Fallback pack size, kept when the matching count resource is not a plain integer.
            int incValue = 3;

            // Index-aligned with skus, so the matched position picks the pack size: a match on the
            // second SKU with a count string of "10" adds 10 hints.
            String counts[] = { activity.getString(R.string.store_hint_count_1),
                    activity.getString(R.string.store_hint_count_2),
                    activity.getString(R.string.store_hint_count_3) };

            try { incValue = Integer.parseInt(counts[index]); } catch (NumberFormatException e) {
                Logger.debug(logTag, "can't parse" + counts[index], e);
            }

            activity.getStatistics().sendEvent(AnalyticsHelper.storeCategory, AnalyticsHelper.purchasedAction, sku);

            final SettingsManager settingsManager = SettingsManager.getInstance(activity.getApplicationContext());
            int currentHints = settingsManager.getHintPoints();
            // A negative stored balance is treated as zero before crediting, so a balance of -2
            // plus a pack of 5 becomes 5, not 3.
            if (currentHints < 0) {
                currentHints = 0;
            }
            settingsManager.setHintPoints(currentHints + incValue);

            Logger.debug(logTag, "User bought hints pack: " + sku + " and gets "
                    + incValue + " extra hints. Now have hints: "
                    + settingsManager.getHintPoints());

            Toast.makeText(
                    activity.getApplicationContext(),
                    activity.getString(R.string.hints_purchase_succeed, incValue),
                    Toast.LENGTH_SHORT).show();

            processed = true;
        } else {
            Logger.warn(logTag, "unknown sku: " + sku);
        }

        return processed;
    }
}
