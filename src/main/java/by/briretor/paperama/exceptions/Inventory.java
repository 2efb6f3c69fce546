package by.briretor.paperama.exceptions;

import java.util.HashMap;
import java.util.Map;

/**
 * The products the billing service knows of, and the purchases the user owns.
 */
public final class Inventory {

    final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
    final Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    /**
     * Null when the service gave no details for this sku.
     */
    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }
}
