/*
 * Keeps display prices for the three hint purchase tiers in a private preferences file named
 * "price_holder", so prices stored once can be shown later. Each getter returns the stored price,
 * or the bundled string resource when nothing non-empty is stored. hasAllPrices checks only the
 * stored values. The single instance keeps the application context, never the caller's activity.
 */
package by.briretor.paperama.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvonix.paperama.R;

public final class PriceHolder {

    private static final String KEY_HINT1_PRICE = "hint1_price";
    private static final String KEY_HINT2_PRICE = "hint2_price";
    private static final String KEY_HINT3_PRICE = "hint3_price";

    private static PriceHolder instance;

    /**
     * Application context from getInstance, used only to read the fallback price strings.
     */
    private Context context;
    private SharedPreferences prefs;

    private PriceHolder(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("price_holder", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create just one instance; the context passed on
     * later calls is ignored.
     */
    public static synchronized PriceHolder getInstance(Context context) {
        if (instance == null) {
            instance = new PriceHolder(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * commit writes synchronously on the calling thread. Storing null removes the key, and storing
     * an empty string counts as missing, so in both cases the matching getter falls back to the
     * resource value.
     */
    private void storePrice(String key, String price) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, price);
        editor.commit();
    }

    public final String getHint1Price() {
        String hint1Price = prefs.getString(KEY_HINT1_PRICE, null);
        if (TextUtils.isEmpty(hint1Price)) {
            hint1Price = context.getString(R.string.store_hint_price_1);
        }
        return hint1Price;
    }

    public final void setHint1Price(String price) {
        storePrice(KEY_HINT1_PRICE, price);
    }

    public final String getHint2Price() {
        String hint2Price = prefs.getString(KEY_HINT2_PRICE, null);
        if (TextUtils.isEmpty(hint2Price)) {
            hint2Price = context.getString(R.string.store_hint_price_2);
        }
        return hint2Price;
    }

    public final void setHint2Price(String price) {
        storePrice(KEY_HINT2_PRICE, price);
    }

    public final String getHint3Price() {
        String hint3Price = prefs.getString(KEY_HINT3_PRICE, null);
        if (TextUtils.isEmpty(hint3Price)) {
            hint3Price = context.getString(R.string.store_hint_price_3);
        }
        return hint3Price;
    }

    public final void setHint3Price(String price) {
        storePrice(KEY_HINT3_PRICE, price);
    }

    /**
     * Ignores the resource fallbacks, so it stays false until all three setters have stored
     * non-empty prices.
     */
    public final boolean hasAllPrices() {
        String price1 = prefs.getString(KEY_HINT1_PRICE, null);
        String price2 = prefs.getString(KEY_HINT2_PRICE, null);
        String price3 = prefs.getString(KEY_HINT3_PRICE, null);
        return !TextUtils.isEmpty(price1)
                && !TextUtils.isEmpty(price2)
                && !TextUtils.isEmpty(price3);
    }
}
