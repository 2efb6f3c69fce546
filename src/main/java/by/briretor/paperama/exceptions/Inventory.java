package by.briretor.paperama.exceptions;

import java.util.HashMap;
import java.util.Map;

/**
 * The products the billing service knows of.
 */
public final class Inventory {

    /**
     * Package-private so that IabHelper fills it while it reads the service's details list.
     */
    final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();

    /**
     * Null when the service gave no details for this sku.
     */
    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }
}
