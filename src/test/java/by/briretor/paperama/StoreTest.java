package by.briretor.paperama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PurchaseActivity;
import com.belvonix.paperama.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import by.briretor.paperama.util.SettingsManager;

/** The store: hint packs, their prices, and buying one through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private PaperamaActivity activity;

    @Before
    public void setUp() {
        activity = StartTest.startToMenu();
        StartTest.tap(activity, R.id.menu_store);
        Launcher.run(500);
    }

    @After
    public void tearDown() {
        InAppBillingService.setAnswerPaid(false);
    }

    /** Taps the first pack's buy button and lets the store's purchase screen answer. */
    private void buyFirstPack() {
        activity.findViewById(R.id.store_hint_buy_1).performClick();
        ShadowActivity.IntentForResult request =
                shadowOf(activity).getNextStartedActivityForResult();
        PurchaseActivity store = Robolectric.buildActivity(PurchaseActivity.class,
                request.intent).setup().get();
        shadowOf(activity).receiveResult(request.intent, shadowOf(store).getResultCode(),
                shadowOf(store).getResultIntent());
        Launcher.run(500);
    }

    /** Whether the billing service refuses to sell the sku again, as one owned and unconsumed. */
    private boolean owned(String sku) {
        return InAppBillingService.bind(activity).getBuyIntent(3, activity.getPackageName(), sku,
                "inapp", "").getInt("RESPONSE_CODE") == 7;
    }

    private int hints() {
        return SettingsManager.getInstance(activity).getHintPoints();
    }

    @Test
    public void buyingIsAnsweredUnpaidAndGivesNoHints() {
        assertEquals("$0.99", text(R.id.store_hint_price_1));
        assertEquals("+5 hints", text(R.id.store_hints_plus_1));
        buyFirstPack();
        assertEquals("Payment declined", ShadowToast.getTextOfLatestToast());
        assertEquals(3, hints());
    }

    @Test
    public void paidPurchaseCreditsItsHintsOnceAndIsConsumed() throws Exception {
        InAppBillingService.setAnswerPaid(true);
        buyFirstPack();
        assertEquals(8, hints());
        assertEquals("Thank you! 5 hints added", ShadowToast.getTextOfLatestToast());
        // consumed (on the helper's thread): the service no longer holds the pack as owned
        String sku = activity.getString(R.string.store_hint_sku_1);
        for (int i = 0; i < 100 && owned(sku); i++) {
            Thread.sleep(10);
        }
        Launcher.run(500);
        assertFalse(owned(sku));
        // so the same pack can be bought again
        buyFirstPack();
        assertEquals(13, hints());
    }

    @Test
    public void pricesFromTheBillingServiceRefreshTheOpenStore() throws Exception {
        InAppBillingService.setPrice(activity.getString(R.string.store_hint_sku_2), "€2.49");
        activity.getBilling().startSetup();
        for (int i = 0; i < 100 && !"€2.49".equals(text(R.id.store_hint_price_2)); i++) {
            Thread.sleep(10);
            Launcher.run(16);
        }
        assertEquals("€2.49", text(R.id.store_hint_price_2));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
