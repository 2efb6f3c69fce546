/*
 * Talks to the in-app billing service, API version 3, for "inapp" items. startSetup binds the
 * service and checks support on the caller's thread. queryInventoryAsync and consumeAsync then
 * make their service calls on a new thread and post the listener call to the main looper. A
 * purchase has two halves: launchPurchaseFlow opens the store's screen and keeps the listener, and
 * handleActivityResult, fed from the activity's onActivityResult, verifies the signature and
 * reports the outcome. Every operation but setup needs setupDone or throws IllegalStateException;
 * dispose clears it, so startSetup must run again before reuse.
 */
package by.briretor.paperama.exceptions;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import by.briretor.paperama.util.Logger;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing (API 3) for the hint store: setup, the inventory of prices, the
 * purchase flow with its activity result, and consumption. Asynchronous calls run on a worker
 * thread and report on the main thread; one runs at a time.
 */
public final class IabHelper {

    /**
     * Codes of zero and above come from the billing service; the negative ones are this helper's
     * own, for failures the service never reported.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    /**
     * Keys and values of the service's bundles, used as the service names them.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    /** The request code of the purchase flow's activity result. */
    static final int PURCHASE_REQUEST_CODE = 10001;

    private static final String TAG = "IabHelper";

    /**
     * Called on the thread that ran startSetup, not posted.
     */
    public interface SetupListener {
        void onIabSetupFinished(ErrorDetails result);
    }

    /**
     * Called on the main thread; on failure the inventory is null.
     */
    public interface InventoryListener {
        void onQueryInventoryFinished(ErrorDetails result, Inventory inventory);
    }

    /**
     * A purchase is passed only on success; every other outcome passes null.
     */
    public interface PurchaseListener {
        void onIabPurchaseFinished(ErrorDetails result, Purchase purchase);
    }

    public interface ConsumeListener {
        void onConsumeFinished(Purchase purchase, ErrorDetails result);
    }

    /**
     * The application context, so holding it does not keep an activity alive.
     */
    private final Context context;
    private final String base64PublicKey;
    /**
     * Every asynchronous result is posted through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IInAppBillingService service;
    private boolean setupDone;
    /**
     * Read and written only inside the synchronized startAsync and endAsync.
     */
    private boolean asyncInProgress;
    private boolean debugLogging;
    /**
     * The one listener waiting for the purchase result; a second launch replaces it.
     */
    private PurchaseListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.base64PublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    private void logDebug(String message) {
        if (debugLogging) {
            Logger.debug(TAG, message);
        }
    }

    public void startSetup(SetupListener listener) {
        if (setupDone) {
            // Set up already: report it again, so the caller's price query runs again.
            listener.onIabSetupFinished(new ErrorDetails(BILLING_RESPONSE_RESULT_OK,
                    "Setup successful."));
            return;
        }
        service = InAppBillingService.bind(context);
        int response;
        try {
            // If the call throws, the result becomes -1001, so the listener is still called.
            response = service.isBillingSupported(3, context.getPackageName(), ITEM_TYPE_INAPP);
        } catch (Exception e) {
            response = IABHELPER_REMOTE_EXCEPTION;
        }
        if (response == BILLING_RESPONSE_RESULT_OK) {
            setupDone = true;
            listener.onIabSetupFinished(new ErrorDetails(response, "Setup successful."));
        } else {
            // A failed check leaves setupDone false, so a later startSetup binds again.
            service = null;
            listener.onIabSetupFinished(new ErrorDetails(response, "Billing unavailable."));
        }
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up, can't " + operation);
        }
    }

    /**
     * Acts as a one-at-a-time lock. For example, a second queryInventoryAsync made before the
     * first thread reaches endAsync throws SimpleException.
     */
    private synchronized void startAsync(String operation) throws SimpleException {
        if (asyncInProgress) {
            throw new SimpleException("Can't start " + operation + ": another is in progress");
        }
        asyncInProgress = true;
        logDebug("starting " + operation);
    }

    private synchronized void endAsync() {
        asyncInProgress = false;
    }

    /**
     * A missing bundle or missing code counts as OK. Any Number is taken as its int value, so
     * Integer 7 or Long 7 both give 7; a value of another type, such as the String "0", gives
     * -1002.
     */
    private static int responseCode(Bundle bundle) {
        Object code = bundle == null ? null : bundle.get(RESPONSE_CODE);
        if (code == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        return code instanceof Number ? ((Number) code).intValue() : IABHELPER_BAD_RESPONSE;
    }

    public void queryInventoryAsync(final List<String> skus, final InventoryListener listener)
            throws SimpleException {
        checkSetupDone("queryInventory");
        startAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                ErrorDetails result = new ErrorDetails(BILLING_RESPONSE_RESULT_OK,
                        "Inventory refresh successful.");
                Inventory inventory = null;
                try {
                    // On failure the inventory stays null and the result carries the exception's
                    // details.
                    inventory = queryInventory(skus);
                } catch (DetailedException e) {
                    result = e.details;
                }
                // queryInventory turns every exception into DetailedException, so this line is
                // always reached and the flag cleared. Clearing it before the post lets the
                // listener start another query at once.
                endAsync();
                final ErrorDetails finalResult = result;
                final Inventory finalInventory = inventory;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, finalInventory);
                    }
                });
            }
        }).start();
    }

    private Inventory queryInventory(List<String> skus) throws DetailedException {
        Inventory inventory = new Inventory();
        try {
            Bundle query = new Bundle();
            // Copied into a new ArrayList because the bundle needs that type.
            query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<String>(skus));
            Bundle details = service.getSkuDetails(3, context.getPackageName(), ITEM_TYPE_INAPP,
                    query);
            int response = responseCode(details);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new DetailedException(response, "Error refreshing inventory (details).");
            }
            // A null list is not an error; the inventory is then simply empty.
            ArrayList<String> list = details.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
            if (list != null) {
                for (String json : list) {
                    SkuDetails sku = new SkuDetails(
                            new org.json.JSONObject(json).optString("productId"), json);
                    inventory.skuMap.put(sku.sku, sku);
                }
            }
        } catch (DetailedException e) {
            // Rethrown as it is, so the service's own response code is kept instead of becoming
            // -1001.
            throw e;
        } catch (Exception e) {
            // Everything else, including JSON parse errors, is reported as -1001.
            throw new DetailedException(IABHELPER_REMOTE_EXCEPTION,
                    "Error refreshing inventory.", e);
        }
        return inventory;
    }

    /**
     * Starts the store's purchase screen for the sku; its answer comes back through
     * handleActivityResult with this helper's own request code.
     */
    public void launchPurchaseFlow(Activity activity, String sku, PurchaseListener listener,
            String developerPayload) throws RemoteException, IntentSender.SendIntentException {
        checkSetupDone("launchPurchaseFlow");
        Bundle buyIntent = service.getBuyIntent(3, context.getPackageName(), sku, ITEM_TYPE_INAPP,
                developerPayload);
        int response = responseCode(buyIntent);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            // This failure is reported right away on the caller's thread, and no screen is opened.
            listener.onIabPurchaseFinished(new ErrorDetails(response, "Unable to buy item"), null);
            return;
        }
        PendingIntent pendingIntent = buyIntent.getParcelable(RESPONSE_BUY_INTENT);
        // Stored only once the buy intent is accepted, so an earlier failure leaves no pending
        // listener.
        purchaseListener = listener;
        activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                PURCHASE_REQUEST_CODE, new Intent(), 0, 0, 0);
    }

    /**
     * True when the result belongs to the purchase flow; the purchase listener is then told how
     * it ended.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PURCHASE_REQUEST_CODE) {
            return false;
        }
        // Cleared before reporting so each purchase is reported once. A result with no pending
        // listener is still claimed as the purchase's.
        PurchaseListener listener = purchaseListener;
        purchaseListener = null;
        if (listener == null) {
            return true;
        }
        if (data == null) {
            listener.onIabPurchaseFinished(
                    new ErrorDetails(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        int response = responseCode(data.getExtras());
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        // The cases work like this. RESULT_OK with an OK code and purchase data is verified.
        // RESULT_CANCELED with an OK code becomes user canceled (1). Anything else reports the
        // service's code, for example 7. RESULT_OK with an OK code but no data reports -1006.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK
                && purchaseData != null) {
            if (!verifyPurchase(purchaseData, data.getStringExtra(RESPONSE_INAPP_SIGNATURE))) {
                listener.onIabPurchaseFinished(new ErrorDetails(IABHELPER_VERIFICATION_FAILED,
                        "Signature verification failed"), null);
                return true;
            }
            try {
                // Purchase parses the JSON and throws JSONException when it is not valid JSON.
                listener.onIabPurchaseFinished(
                        new ErrorDetails(BILLING_RESPONSE_RESULT_OK, "Success"),
                        new Purchase(purchaseData));
            } catch (org.json.JSONException e) {
                listener.onIabPurchaseFinished(
                        new ErrorDetails(IABHELPER_BAD_RESPONSE, "Failed to parse purchase"),
                        null);
            }
        } else if (resultCode == Activity.RESULT_CANCELED
                && response == BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new ErrorDetails(BILLING_RESPONSE_RESULT_USER_CANCELED,
                    "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new ErrorDetails(
                    response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_UNKNOWN_PURCHASE_RESPONSE
                            : response, "Purchase failed."), null);
        }
        return true;
    }

    /**
     * Whether the signature (SHA1withRSA, base64) was made over the purchase data with the private
     * half of this helper's public key (RSA, X.509, base64).
     */
    private boolean verifyPurchase(String purchaseData, String signature) {
        // A missing key, missing data or missing signature fails verification outright.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(purchaseData)
                || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // Decoding or key errors are caught below and also count as failure.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The bytes must be the exact UTF-8 data that was signed, so purchaseData is used as
            // received.
            verifier.update(purchaseData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            logDebug("purchase signature not verified: " + e);
            return false;
        }
    }

    /**
     * Consumes the purchase so it can be bought again; listener may be null.
     */
    public void consumeAsync(final Purchase purchase, final ConsumeListener listener) {
        checkSetupDone("consume");
        // This path does not go through startAsync, so it is not held to the one-at-a-time rule.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int response;
                try {
                    response = service.consumePurchase(3, context.getPackageName(),
                            purchase.token);
                } catch (Exception e) {
                    // Any thrown error, including a null service, becomes -1001.
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                final ErrorDetails result = new ErrorDetails(response,
                        response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku "
                                + purchase.getSku() : "Error consuming sku " + purchase.getSku());
                // With a null listener the result is dropped after the service call.
                if (listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onConsumeFinished(purchase, result);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Drops the service and any pending listener. A purchase result that arrives later is still
     * claimed, but nobody is told of it.
     */
    public void dispose() {
        setupDone = false;
        service = null;
        purchaseListener = null;
    }
}
