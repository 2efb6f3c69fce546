package by.briretor.paperama.exceptions;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails {
    String sku;
    String json;
    String productId;
    String type;
    String price;
    String title;
    String description;
    
    /**
     * Creates a new {@link SkuDetails} object from a serialized JSON
     * description in a String.
     *
     * @param sku      the sku
     * @param jsonSkuDetails A JSON String representing this {@link SkuDetails} object.
     */
    public SkuDetails(String sku, String jsonSkuDetails) throws JSONException {
        this.sku = sku;
        this.json = jsonSkuDetails;
        // Throws JSONException if the text is not a JSON object; each optString field falls back
        // to an empty string when the key is missing, so no getter returns null.
        JSONObject o = new JSONObject(json);
        this.productId = o.optString("productId");
        this.type = o.optString("type");
        this.price = o.optString("price");
        this.title = o.optString("title");
        this.description = o.optString("description");
    }
    
    public final String getPrice() { return price; }
    
    @Override
    public final String toString() {
        // Prints the raw JSON as given to the constructor, not the parsed fields.
        return "SkuDetails:" + json;
    }
}
