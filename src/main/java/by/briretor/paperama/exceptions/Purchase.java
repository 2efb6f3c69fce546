/*
 * Parses a purchase's JSON once, in the constructor. It keeps the raw text along with the product
 * id and the token that consumption sends to the service.
 */
package by.briretor.paperama.exceptions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it.
 */
public final class Purchase {

    final String json;
    final String sku;
    final String token;

    public Purchase(String json) throws JSONException {
        this.json = json;
        JSONObject o = new JSONObject(json);
        this.sku = o.optString("productId");
        // Prefers purchaseToken and falls back to token; with neither key it becomes an empty
        // string.
        this.token = o.optString("purchaseToken", o.optString("token"));
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase:" + json;
    }
}
