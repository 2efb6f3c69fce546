/*
 * Shows three hint packs with their prices and buy buttons. After inflation it fills the labels,
 * wires each button to a purchase of its SKU string resource, and registers a local broadcast
 * receiver for "PRODUCT_DATA_RETRIEVED" that re-reads prices from PriceHolder; onRelease
 * unregisters that receiver. In onShow, missing prices start a billing setup, and the labels are
 * then refreshed from whatever PriceHolder holds.
 */
package by.briretor.paperama.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import by.briretor.paperama.store.PriceHolder;
import by.briretor.paperama.util.Logger;

import com.belvonix.paperama.R;

import java.lang.ref.WeakReference;

public class StoreScreen extends Screen {

	private static final String TAG = StoreScreen.class.getSimpleName();

	/**
	 * Created in the constructor, registered on the application-wide LocalBroadcastManager in
	 * onFinishInflate and unregistered in onRelease.
	 */
	private final BroadcastReceiver iapReceiver;

	public StoreScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		iapReceiver = new PricesReceiver(this);
		screenId = R.id.screen_splash_menu;
	}

	/**
	 * Reads the three prices from the shared PriceHolder into the matching labels; called after
	 * inflation, on show, and by the receiver when a broadcast arrives.
	 */
	private void refreshPrices() {
		Logger.debug(TAG, "invalidating prices...");
		final PriceHolder priceHolder = PriceHolder.getInstance(getContext().getApplicationContext());
		((TextView) findViewById(R.id.store_hint_price_1)).setText(priceHolder.getHint1Price());
		((TextView) findViewById(R.id.store_hint_price_2)).setText(priceHolder.getHint2Price());
		((TextView) findViewById(R.id.store_hint_price_3)).setText(priceHolder.getHint3Price());
	}

	@Override
	protected final void onShow() {
		final PriceHolder priceHolder = PriceHolder.getInstance(getContext().getApplicationContext());
		// The refresh below still runs with whatever PriceHolder holds now; the labels update
		// again when a PRODUCT_DATA_RETRIEVED broadcast reaches the receiver.
		if (!priceHolder.hasAllPrices()) {
			Logger.debug(TAG, "don't have prices, will request them");
			getGameActivity().getBilling().startSetup();
		}
		refreshPrices();
	}

	@Override
	public final void goToMenu() {
		container.startBackward(screenId);
	}

	@Override
	public final void onRelease() {
		super.onRelease();
		// Failures while unregistering are logged, not rethrown, so onRelease does not throw from
		// here.
		try {
			LocalBroadcastManager.getInstance(getContext().getApplicationContext()).unregisterReceiver(iapReceiver);
			Logger.debug(TAG, "iap receiver unregistered");
		} catch (Exception e) {
			Logger.exception(TAG, "error unregistering receiver", e);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Everything below, including the receiver registration, runs only outside the layout
		// editor's preview.
		if (!isInEditMode()) {
			refreshPrices();
			final TextView hintsAmountBig1 = (TextView) findViewById(R.id.store_hints_plus_1);
			final String hintCount1 = getString(R.string.store_hint_count_1);
			// The first label uses the store_plus_n_hints_1 format and the other two use
			// store_plus_n_hints; each is given its own hint count string as the argument.
			hintsAmountBig1.setText(getResources().getString(R.string.store_plus_n_hints_1, hintCount1));
			final TextView hintsAmountBig2 = (TextView) findViewById(R.id.store_hints_plus_2);
			final String hintCount2 = getString(R.string.store_hint_count_2);
			hintsAmountBig2.setText(getResources().getString(R.string.store_plus_n_hints, hintCount2));
			final TextView hintsAmountBig3 = (TextView) findViewById(R.id.store_hints_plus_3);
			final String hintCount3 = getString(R.string.store_hint_count_3);
			hintsAmountBig3.setText(getResources().getString(R.string.store_plus_n_hints, hintCount3));
			// Each buy button passes the resource id of its SKU string to the activity's purchase.
			findViewById(R.id.store_hint_buy_1).setOnClickListener(
					new View.OnClickListener() {
						public final void onClick(View paramView) {
							getGameActivity().purchase(R.string.store_hint_sku_1);
						}
					});
			findViewById(R.id.store_hint_buy_2).setOnClickListener(
					new View.OnClickListener() {
						public final void onClick(View paramView) {
							getGameActivity().purchase(R.string.store_hint_sku_2);
						}
					});
			findViewById(R.id.store_hint_buy_3).setOnClickListener(
					new View.OnClickListener() {
						public final void onClick(View paramView) {
							getGameActivity().purchase(R.string.store_hint_sku_3);
						}
					});
			final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getContext().getApplicationContext());
			final IntentFilter filter = new IntentFilter("PRODUCT_DATA_RETRIEVED");
			broadcastManager.registerReceiver(iapReceiver, filter);
			Logger.debug(TAG, "iap receiver registered");
		}
	}

	/**
	 * Holds the screen only weakly, so the registration on the application-wide broadcast manager
	 * does not by itself keep the screen reachable; if the screen has been collected, a broadcast
	 * only logs an error.
	 */
	private static final class PricesReceiver extends BroadcastReceiver {

		private WeakReference<StoreScreen> screenRef;

		public PricesReceiver(StoreScreen screen) {
			screenRef = new WeakReference<StoreScreen>(screen);
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			final StoreScreen screen = screenRef.get();
			if (screen == null) {
				Logger.error(TAG, "no ref to StoreScreen in receiver");
			} else {
				Logger.debug(TAG, "iap product prices updated");
				screen.refreshPrices();
			}
		}

	}

}
