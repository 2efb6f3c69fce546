/*
 * Backs the store with IabHelper in-app billing. startSetup starts the helper and, once setup
 * succeeds, queries the three hint SKUs; inventoryListener then copies their prices into
 * PriceHolder and sends a local broadcast. startPurchase launches the purchase flow with
 * purchaseListener, which credits hints through onSkuBought and then consumes the purchase. The
 * activity has to forward its results through onActivityResult so the helper can complete that
 * flow, and dispose releases the helper.
 */
package by.briretor.paperama.billing;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import by.briretor.paperama.DebugFlags;
import by.briretor.paperama.PaperamaActivity;
import by.briretor.paperama.exceptions.ErrorDetails;
import by.briretor.paperama.exceptions.IabHelper;
import by.briretor.paperama.exceptions.Inventory;
import by.briretor.paperama.exceptions.Purchase;
import by.briretor.paperama.exceptions.SkuDetails;
import by.briretor.paperama.analytics.AnalyticsHelper;
import by.briretor.paperama.store.PriceHolder;
import by.briretor.paperama.util.Logger;

import com.belvonix.paperama.R;

import java.util.ArrayList;
import java.util.List;

public class BillingStore extends BaseStore {
    private static final String logTag = BillingStore.class.getSimpleName();

    private final IabHelper billingHelper;

    public BillingStore(PaperamaActivity activity) {
        super(activity);

        billingHelper = new IabHelper(activity,
                "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        // Verbose helper logging is on only in debug builds.
        billingHelper.enableDebugLogging(DebugFlags.debugBuild);
    }

    @Override
    public final void startSetup() {
        billingHelper.startSetup(
            new IabHelper.SetupListener() {
                @Override
                public final void onIabSetupFinished(ErrorDetails result) {
                    // The inventory query is issued only after setup reports success, because the
                    // helper is not usable before then.
                    if (result.isSuccess()) {
                        Logger.debug(logTag, "Setup finished.");

                        List<String> iapSkus = new ArrayList<String>();
                        iapSkus.add(activity.getString(R.string.store_hint_sku_1));
                        iapSkus.add(activity.getString(R.string.store_hint_sku_2));
                        iapSkus.add(activity.getString(R.string.store_hint_sku_3));
                        try {
                            // Any exception here is logged and swallowed, so PriceHolder keeps
                            // whatever prices it already had.
                            billingHelper.queryInventoryAsync(iapSkus, inventoryListener);
                        } catch (Exception e) {
                            Logger.warn(logTag, "can't query in-apps");
                        }
                    } else {
                        // Oh noes, there was a problem.
                        Logger.error(logTag, "Problem setting up in-app billing: " + result);
                    }
                }
            }
        );
    }

    // Listener that receives the queried in-app items and stores their prices
    private IabHelper.InventoryListener inventoryListener = new IabHelper.InventoryListener() {
        @Override
        public final void onQueryInventoryFinished(ErrorDetails result, Inventory inv) {
            // A failed query or a null inventory returns before the broadcast, so no price refresh
            // is announced.
            if (result.isFailure()) {
                Logger.warn(logTag, "failed to fetch iap items: " + result.getMessage());
                return;
            } else if (inv == null) {
                return;
            }

            final PriceHolder priceHolder = PriceHolder.getInstance(activity.getApplicationContext());

            final SkuDetails hint1Details = inv.getSkuDetails(activity.getString(R.string.store_hint_sku_1));
            // A SKU absent from the inventory is skipped, leaving its earlier price in PriceHolder
            // untouched.
            if (hint1Details != null) {
                final String hint1Price = hint1Details.getPrice();
                priceHolder.setHint1Price(hint1Price);
                Logger.debug(logTag, "hint 1 price: " + hint1Price);
            }

            final SkuDetails hint2Details = inv.getSkuDetails(activity.getString(R.string.store_hint_sku_2));
            if (hint2Details != null) {
                final String price = hint2Details.getPrice();
                priceHolder.setHint2Price(price);
                Logger.debug(logTag, "hint 2 price: " + price);
            }

            final SkuDetails hint3Details = inv.getSkuDetails(activity.getString(R.string.store_hint_sku_3));
            if (hint3Details != null) {
                final String price = hint3Details.getPrice();
                priceHolder.setHint3Price(price);
                Logger.debug(logTag, "hint 3 price: " + price);
            }
            // An open store screen refreshes its prices on this broadcast.
            LocalBroadcastManager.getInstance(activity.getApplicationContext())
                    .sendBroadcast(new Intent("PRODUCT_DATA_RETRIEVED"));
        }
    };

    IabHelper.PurchaseListener purchaseListener = new IabHelper.PurchaseListener() {
        @Override
        public final void onIabPurchaseFinished(ErrorDetails result, Purchase purchase) {
            Logger.debug(logTag, "Purchase finished: " + result + ", purchase: " + purchase);

            if (result.isFailure()) {
                Logger.error(logTag, "Error purchasing: " + result);
                return;
            }

            final String sku = purchase.getSku();
            // Hints are credited before consumption starts, and the purchase is consumed whether
            // or not the SKU was recognised; the processed flag is only logged.
            final boolean success = onSkuBought(sku);
            Logger.debug(logTag, "Purchase successful, processed: " + success);

            billingHelper.consumeAsync(purchase, new IabHelper.ConsumeListener() {
                @Override
                public final void onConsumeFinished(Purchase now, ErrorDetails error) {
                    // A failed consume is retried exactly once with a null listener, so the
                    // outcome of the retry is not observed.
                    if (error.isFailure()) {
                        Logger.error(logTag, "fail to consume purchase, trying once again");
                        billingHelper.consumeAsync(now, null);
                    } else {
                        Logger.debug(logTag, "successfully consumed");
                    }
                }
            });
        }
    };

    @Override
    public final void startPurchase(String sku) {
        try {
            final IabHelper helper = billingHelper;
            if (helper != null) {
                // An empty developer payload is passed with every purchase.
                helper.launchPurchaseFlow(activity, sku, purchaseListener, "");

                // The "wanted" event is recorded only when launching the flow did not throw.
                activity.getStatistics().sendEvent(AnalyticsHelper.storeCategory, AnalyticsHelper.wantedAction, sku);
            }
            else {
                Toast.makeText(activity.getApplicationContext(), R.string.hints_cant_purchase, Toast.LENGTH_LONG).show();

                Logger.warn(logTag, "no IAB: can't start purchase hints");

                activity.getStatistics().sendEvent(AnalyticsHelper.storeCategory, AnalyticsHelper.errorNoBillingAction);
            }
        } catch (Exception e) {
            // Any exception while launching shows the failure toast and records a separate error
            // event instead of the "wanted" one.
            Toast.makeText(activity.getApplicationContext(), R.string.hints_cant_purchase, Toast.LENGTH_LONG).show();
            Logger.debug(logTag, "can't start purchase hints", e);

            activity.getStatistics().sendEvent(AnalyticsHelper.storeCategory, AnalyticsHelper.errorExceptionAction);
        }
    }

    @Override
    public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns the helper's verdict on whether the result belonged to the billing flow, letting
        // the caller fall back to its own handling when it did not.
        return billingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * No billing work is needed on pause.
     */
    @Override
    public final void onPause() {
    }

    @Override
    public final void dispose() {
        if (billingHelper != null) {
            // Exceptions raised while disposing are ignored, so teardown always continues.
            try {
                billingHelper.dispose();
            } catch(Exception e) {
            }
        }
    }
}
