/*
 * Static helpers for pack navigation: opening a pack's illustration screen, labelling a pack tag,
 * and deciding whether a level can be skipped. Packs are identified by comparing a tag string with
 * string resources. isSkippable reads the context stored by setContext, so setContext must run
 * first. Levels 7, 15 and 23 serve both as illustration start points and as the skippable levels.
 */
package by.briretor.paperama.navigation;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import by.briretor.paperama.BirdsIllustrationActivity;
import by.briretor.paperama.FoxIllustrationActivity;
import by.briretor.paperama.HeronIllustrationActivity;
import by.briretor.paperama.OwlIllustrationActivity;
import by.briretor.paperama.sound.SoundManager;
import by.briretor.paperama.util.SettingsManager;

import com.belvonix.paperama.R;

import java.util.Arrays;

public final class PackNavigator {
    
    private static Context appContext;
    
    /**
     * Sorted ascending, as the binary search in isSkippable requires.
     */
    private static final int[] STAGE_THRESHOLDS = new int[]{7, 15, 23};
    
    /**
     * Chooses the illustration activity by matching pack against the four tag resources in order,
     * and for levels 7, 15 and 23 adds start state 0, 1 or 2; other levels add no start state.
     * Example: the second tag with level 15 opens FoxIllustrationActivity with start state 1.
     */
    public static void launchIllustration(final Activity from, final String pack, int level) {
        final Intent intent = new Intent();
        if (from.getString(R.string.packs_box_levels_tag_first)
                .equals(pack)) {
            intent.setComponent(new
                    ComponentName(from,
                    BirdsIllustrationActivity.class));
            switch (level) {
                case 7:
                    intent.putExtra("EXTRA_START_STATE", 0);
                    break;
                case 15:
                    intent.putExtra("EXTRA_START_STATE", 1);
                    break;
                case 23:
                    intent.putExtra("EXTRA_START_STATE", 2);
                    break;
            }
        } else if (from.getString(R.string.packs_box_levels_tag_second)
                .equals(pack)) {
            intent.setComponent(new
                    ComponentName(from,
                    FoxIllustrationActivity.class));
            switch (level) {
                case 7:
                    intent.putExtra("EXTRA_START_STATE", 0);
                    break;
                case 15:
                    intent.putExtra("EXTRA_START_STATE", 1);
                    break;
                case 23:
                    intent.putExtra("EXTRA_START_STATE", 2);
                    break;
            }
        } else if (from.getString(R.string.packs_box_levels_tag_third)
                .equals(pack)) {
            intent.setComponent(new
                    ComponentName(from,
                    HeronIllustrationActivity.class));
            switch (level) {
                case 7:
                    intent.putExtra("EXTRA_START_STATE", 0);
                    break;
                case 15:
                    intent.putExtra("EXTRA_START_STATE", 1);
                    break;
                case 23:
                    intent.putExtra("EXTRA_START_STATE", 2);
                    break;
            }
        } else if (from.getString(R.string.packs_box_levels_tag_fourth)
                .equals(pack)) {
            intent.setComponent(new
                    ComponentName(from,
                    OwlIllustrationActivity.class));
            switch (level) {
                case 7:
                    intent.putExtra("EXTRA_START_STATE", 0);
                    break;
                case 15:
                    intent.putExtra("EXTRA_START_STATE", 1);
                    break;
                case 23:
                    intent.putExtra("EXTRA_START_STATE", 2);
                    break;
            }
        }
        
        intent.putExtra("VOLUME", SoundManager.getVolume(from.getApplicationContext()));
        // The first showing of a pack's comics records it as shown and leaves out CAN_SKIP; every
        // later showing sets CAN_SKIP to true. The check must come before the mark, or the first
        // showing would already be skippable.
        if (SettingsManager.getInstance(from.getApplicationContext()).isComicsShown(pack)) {
            intent.putExtra("CAN_SKIP", true);
        } else {
            SettingsManager.getInstance(from.getApplicationContext()).markComicsShown(pack);
        }
        from.startActivity(intent);
        
        // Called right after startActivity so that the fade animations apply to this transition.
        from.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }
    
    /**
     * Stores the context that isSkippable uses; until this is called, isSkippable throws on the
     * null context.
     */
    public static void setContext(Context applicationContext) {
        appContext = applicationContext;
    }
    
    /**
     * The first three tag resources get their own letters; any other tag, including the fourth or
     * an unknown one, gets H.
     */
    public static void setTagLabel(String tag, TextView textView) {
        Context context = textView.getContext();
        if (context.getString(R.string.packs_box_levels_tag_first)
                .equals(tag)) {
            textView.setText("D");
            
        } else if (context.getString(R.string.packs_box_levels_tag_second)
                .equals(tag)) {
            textView.setText("R");
            
        } else if (context.getString(R.string.packs_box_levels_tag_third)
                .equals(tag)) {
            textView.setText("A");
            
        } else {
            textView.setText("H");
        }
    }
    
    /**
     * True only outside the bonus_1 chapter and for a level found in STAGE_THRESHOLDS. Level 15 is
     * found at index 1, so it returns true; level 8 gets a negative insertion point, so it returns
     * false.
     */
    public static boolean isSkippable(String chapter, int level) {
        return !appContext.getString(R.string.packs_box_levels_tag_bonus_1)
                .equals(chapter)
                && (Arrays.binarySearch(STAGE_THRESHOLDS, level) >= 0);
    }
}
