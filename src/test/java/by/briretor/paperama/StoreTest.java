/*
 * Robolectric tests for the store screen and its purchase flow. Each test opens the store from the
 * menu, and purchase requests are answered by running the billing library's PurchaseActivity and
 * passing its result back to the program. InAppBillingService is set up through static calls
 * (setAnswerPaid, setPrice), so tearDown puts it back, because that state outlasts the test. Hint
 * points start at 3, and none of the purchases here adds any.
 */
package by.briretor.paperama;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import by.briretor.paperama.util.SettingsManager;

import java.lang.reflect.Field;
import java.util.Map;

/** The store: hint packs, their prices, and buying one through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private PaperamaActivity activity;

    @Before
    public void setUp() {
        activity = StartTest.startToMenu();
        // tap leaves the store screen showing; the extra run lets the store settle before any
        // price is read.
        StartTest.tap(activity, R.id.menu_store);
        Launcher.run(500);
    }

    @After
    public void tearDown() throws Exception {
        // Later tests start from an unpaid answer again.
        InAppBillingService.setAnswerPaid(false);
        // a refused purchase stays owned on the billing stand-in; the next test is a new device
        Field owned = InAppBillingService.class.getDeclaredField("owned");
        owned.setAccessible(true);
        ((Map<?, ?>) owned.get(InAppBillingService.bind(activity))).clear();
    }

    /** Taps the first pack's buy button and lets the store's purchase screen answer. */
    private void buyFirstPack() {
        // The buy button starts an activity for a result, which is captured instead of being
        // shown.
        activity.findViewById(R.id.store_hint_buy_1).performClick();
        ShadowActivity.IntentForResult request =
                shadowOf(activity).getNextStartedActivityForResult();
        // The purchase screen is run with the exact request intent, and whatever result and data
        // it sets are given back to the store.
        PurchaseActivity store = Robolectric.buildActivity(PurchaseActivity.class,
                request.intent).setup().get();
        shadowOf(activity).receiveResult(request.intent, shadowOf(store).getResultCode(),
                shadowOf(store).getResultIntent());
        // Lets the store act on the result before the test checks hints, toasts or logs.
        Launcher.run(500);
    }

    private int hints() {
        return SettingsManager.getInstance(activity).getHintPoints();
    }

    @Test
    public void buyingIsAnsweredUnpaidAndGivesNoHints() {
        // Labels shown before setPrice is called in any test.
        assertEquals("$0.99", text(R.id.store_hint_price_1));
        assertEquals("+5 hints", text(R.id.store_hints_plus_1));
        buyFirstPack();
        assertEquals("Payment declined", ShadowToast.getTextOfLatestToast());
        // The balance stays at its starting 3 when payment is declined.
        assertEquals(3, hints());
    }

    @Test
    public void paidPurchaseIsRefusedForItsSignatureAndGivesNoHints() {
        InAppBillingService.setAnswerPaid(true);
        buyFirstPack();
        assertEquals(3, hints());
        // The paid answer is rejected, and the store logs a response code of -1003 under the
        // BillingStore tag.
        assertTrue(ShadowLog.getLogsForTag("BillingStore").stream()
                .anyMatch(log -> log.msg.contains("(response: -1003)")));
    }

    @Test
    public void pricesFromTheBillingServiceRefreshTheOpenStore() throws Exception {
        // Only the second pack's price is changed, and the store is already open when the new
        // billing setup runs.
        InAppBillingService.setPrice(activity.getString(R.string.store_hint_sku_2), "€2.49");
        activity.getBilling().startSetup();
        // Polls for up to 100 rounds until the new price reaches the visible label.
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
