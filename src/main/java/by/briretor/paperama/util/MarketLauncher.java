/*
 * Opens this app's store page, first through the market_url_app format and, when no activity can
 * handle that, through the market_url_web format.
 */
package by.briretor.paperama.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belvonix.paperama.R;

public final class MarketLauncher {

	/**
	 * The format must hold one %s, which receives this app's package name.
	 */
	private static Uri buildUri(String format, Context context) {
		return Uri.parse(String.format(format, context.getPackageName()));
	}

	public static void openMarket(Activity activity) {
		String urlFormat = activity.getApplicationContext().getString(R.string.market_url_app);
		Uri uri = buildUri(urlFormat, activity);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			urlFormat = activity.getApplicationContext().getString(R.string.market_url_web);
			uri = buildUri(urlFormat, activity);
			intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent);
		}
	}
}
