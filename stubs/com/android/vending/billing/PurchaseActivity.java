/*
 * Answers a purchase at once, unlike Google Play's purchase screen, which waits for the user's
 * choice.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Stand-in for the store's purchase screen: answers at once, unpaid ("payment declined") unless a
 * test made the billing stand-in answer paid.
 */
public class PurchaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String purchase = InAppBillingService.bind(this).purchase(
                request.getStringExtra("sku"), request.getStringExtra("payload"));
        Intent answer = new Intent();
        if (purchase == null) {
            Toast.makeText(this, "Payment declined", Toast.LENGTH_LONG).show();
            answer.putExtra("RESPONSE_CODE", 6);
            setResult(RESULT_CANCELED, answer);
        } else {
            answer.putExtra("RESPONSE_CODE", 0);
            answer.putExtra("INAPP_PURCHASE_DATA", purchase);
            answer.putExtra("INAPP_DATA_SIGNATURE", "");
            setResult(RESULT_OK, answer);
        }
        finish();
    }
}
