/*
 * Fills pack box views from LevelPack objects: icon, title, level count, lock state and an
 * illustration button, and forwards box clicks to an optional listener with the pack's view id.
 * bindPacks() shows each pack's box and calls bindPack() on it.
 */
package by.briretor.paperama.level;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import by.briretor.paperama.navigation.PackNavigator;

import com.belvonix.paperama.R;

import java.util.List;

public final class PackBoxBinder {

    private LevelListener listener;
    private final Activity activity;

    public PackBoxBinder(Activity activity) {
        this.activity = activity;
    }

    public void bindPack(View view, final LevelPack pack) {
        Context context = activity.getApplicationContext();
        Resources resources = context.getResources();
        ImageView iconView = (ImageView) view.findViewById(R.id.packs_box_item_icon);
        // A new drawable built from the icon's constant state gives this view its own instance, so
        // setting the view enabled changes this view's drawable and not the pack's stored icon.
        iconView.setImageDrawable(pack.getIcon().mutate().getConstantState().newDrawable(activity.getResources()));
        iconView.setEnabled(pack.isUnlocked());

        TextView titleView = (TextView) view.findViewById(R.id.packs_box_item_title);
        titleView.setText(pack.getTitle());
        titleView.setTextColor(pack.isUnlocked() ? resources.getColor(R.color.pack_box_title_color)
                : resources.getColor(R.color.pack_box_title_disabled_color));

        TextView descriptionView = (TextView) view.findViewById(R.id.packs_box_item_description);
        descriptionView.setText(pack.formatLevelCount(context));
        descriptionView.setTextColor(pack.isUnlocked() ? resources.getColor(R.color.pack_box_description_color)
                : resources.getColor(R.color.pack_box_description_disabled_color));

        View lockView = view.findViewById(R.id.packs_box_item_lock);
        lockView.setVisibility(pack.isUnlocked() ? View.INVISIBLE : View.VISIBLE);

        View comicsIcon = view.findViewById(R.id.packs_box_item_comics);
        String packTag = pack.getTag();
        final LevelManager manager = LevelManager.getInstance(context);

        final int levelToShow;
        // Picks the highest of levels 24, 16 and 8 that has more than one star and passes that
        // number minus one; 1 star on level 24 and 2 on level 16 gives 15.
        if(manager.getLevelStars(packTag, 24) > 1) {
             levelToShow = 23;
        } else if(manager.getLevelStars(packTag, 16) > 1) {
            levelToShow = 15;
        } else if(manager.getLevelStars(packTag, 8) > 1) {
            levelToShow = 7;
        } else {
            levelToShow = -1;
        }
        // -1 means no such level, so no click listener is set and the button is hidden below.
        if (levelToShow > 0) {
            comicsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PackNavigator.launchIllustration(activity, pack.getTag(), levelToShow);
                }
            });
        }
        comicsIcon.setVisibility(levelToShow <= 0 ? View.GONE : View.VISIBLE);

        // The box click is wired only when setListener() ran before this bind.
        if (listener != null) {
            final int viewId = pack.getViewId();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onStateChanged(viewId);
                }
            });
        }
    }

	public void setListener(LevelListener listener){
		this.listener = listener;
	}

    /**
     * Each pack's view id must name a view inside rootView; that view is made visible before
     * binding.
     */
    public void bindPacks(List<LevelPack> packList, View rootView) {
        for (LevelPack pack : packList) {
            View billingBox = rootView.findViewById(pack.getViewId());
            billingBox.setVisibility(View.VISIBLE);
            bindPack(billingBox, pack);
        }
    }

}
