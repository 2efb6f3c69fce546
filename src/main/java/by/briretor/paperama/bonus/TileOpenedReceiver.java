package by.briretor.paperama.bonus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Marks the tile passed in the broadcast extras as opened.
 */
public class TileOpenedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Defaults to -1 when the extra is absent, which openTile ignores.
        final int tileOpened = intent.getIntExtra("tiles_can_open", -1);
        BonusTiles.openTile(context, tileOpened);
    }

}
