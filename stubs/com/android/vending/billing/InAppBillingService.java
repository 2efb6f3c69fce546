package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play's billing service, served in-process instead of bound from the store
 * app. It knows no product details unless a test sets a price, and its purchase screen
 * (PurchaseActivity) answers every purchase unpaid; only a test's own call to setAnswerPaid makes
 * it answer paid.
 */
public final class InAppBillingService implements IInAppBillingService {

    private static final InAppBillingService INSTANCE = new InAppBillingService();

    /**
     * Ownership lives only in memory here and is lost with the process; Play keeps it.
     */
    private final Map<String, String> owned = new LinkedHashMap<>();
    private final Map<String, String> prices = new LinkedHashMap<>();
    private boolean answerPaid;
    private Context context;

    private InAppBillingService() {
    }

    public static InAppBillingService bind(Context context) {
        INSTANCE.context = context.getApplicationContext();
        return INSTANCE;
    }

    /** For tests only: makes the purchase screen answer paid (true) or unpaid (false). */
    public static void setAnswerPaid(boolean paid) {
        INSTANCE.answerPaid = paid;
    }

    /** For tests only: makes the service know the sku with this price. */
    public static void setPrice(String sku, String price) {
        INSTANCE.prices.put(sku, price);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type,
            Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (prices.containsKey(sku)) {
                details.add("{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"price\":\""
                        + prices.get(sku) + "\"}");
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Bundle result = new Bundle();
        if (owned.containsKey(sku)) {
            result.putInt("RESPONSE_CODE", 7);
            return result;
        }
        Intent intent = new Intent(context, PurchaseActivity.class)
                .putExtra("sku", sku)
                .putExtra("payload", developerPayload);
        result.putInt("RESPONSE_CODE", 0);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, sku.hashCode(),
                intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return result;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName,
            String purchaseToken) {
        for (Map.Entry<String, String> entry : owned.entrySet()) {
            if (entry.getValue().contains("\"" + purchaseToken + "\"")) {
                owned.remove(entry.getKey());
                return 0;
            }
        }
        return 8;
    }

    /** The purchase screen's answer: the purchase data when paid, null when not. */
    synchronized String purchase(String sku, String payload) {
        if (!answerPaid) {
            return null;
        }
        // Order id and purchase token are the same UUID here; Play issues different ones.
        String token = UUID.randomUUID().toString();
        String json = "{\"orderId\":\"" + token + "\",\"productId\":\"" + sku
                + "\",\"purchaseToken\":\"" + token + "\",\"developerPayload\":\"" + payload
                + "\",\"purchaseState\":0}";
        owned.put(sku, json);
        return json;
    }
}
