package by.briretor.paperama.bonus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import by.briretor.paperama.BonusImageActivity;
import by.briretor.paperama.util.SettingsManager;

/**
 * A set of utility methods for tracking which bonus image tiles are visible and how many tiles can still be open.
 */
public final class BonusTiles {

    /**
     * Obtains number of tiles that can be open.
     * 
     * @return number of tiles that can be open
     */
    public static int getOpenableTiles(final Context context) {
        // Reads the stored count as is; no default is applied here, unlike the visibility flags.
        return SettingsManager.getInstance(context.getApplicationContext()).getBonusTilesCanOpen();
    }

    /**
     * Starts BonusImageActivity with the current tile visibility flags and number of tiles that can be open.
     * 
     * @param activity
     *            activity instance. Used to start intent and retrieve application context
     */
    public static void openBonusImage(final Activity activity) {
        // Uses the same defaulted flags as openTile, so when nothing is stored yet it sends 20
        // hidden tiles.
        final int[] visibleTiles = getTileVisibility(activity.getApplicationContext());
        final int tilesCanOpen = SettingsManager.getInstance(activity.getApplicationContext()).getBonusTilesCanOpen();
        final Intent intent = new Intent(activity, BonusImageActivity.class);
        intent.putExtra("tiles_visibility", visibleTiles);
        intent.putExtra("tiles_can_open", tilesCanOpen);
        activity.startActivity(intent);
    }

    /**
     * Marks tile as visible and decrements the number of tiles that can be open.
     * 
     * @param context
     *            used to obtain application context and work with settings
     * @param tileToOpen
     *            what tile to open by marking it visible
     */
    public static void openTile(final Context context, final int tileToOpen) {
        final int[] visibleTiles = getTileVisibility(context);
        // Indexes outside the flag array, such as the receiver's -1 default, change neither the
        // flags nor the openable count.
        if (tileToOpen >= 0 && tileToOpen < visibleTiles.length) {
            visibleTiles[tileToOpen] = 1;
            final SettingsManager settings = SettingsManager.getInstance(context.getApplicationContext());
            // Flags are saved before the count is lowered. The count drops by one even when the
            // tile was already visible.
            settings.setBonusImageTilesVisibility(visibleTiles);
            settings.setBonusTilesCanOpen(settings.getBonusTilesCanOpen() - 1);
        }
    }

    private static int[] getTileVisibility(final Context context) {
        final int[] visibleTiles = SettingsManager
                .getInstance(context.getApplicationContext()).getBonusImageTilesVisibility();
        // With no stored flags, no tile is open yet: a fresh array of 20 zeroes.
        return visibleTiles == null ? new int[20]
                : visibleTiles;
    }

}
