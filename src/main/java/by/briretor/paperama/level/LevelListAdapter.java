/*
 * Shows each Level of a list as a row with its title and one of three indicators: stars for
 * enabled levels, a pack label for skippable locked levels without stars, or a lock otherwise. Row
 * views are recycled, and each caches its child views in a ViewHolder kept as the view tag.
 */
package by.briretor.paperama.level;

import android.app.Activity;
import android.graphics.drawable.LevelListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import by.briretor.paperama.navigation.PackNavigator;

import com.belvonix.paperama.R;

import java.util.List;

public final class LevelListAdapter extends ArrayAdapter<Level> {

    public LevelListAdapter(Activity context, List<Level> levels) {
        // Passing the title view id lets ArrayAdapter inflate level_box_item and write each
        // Level's toString() into that view.
        super(context, R.layout.level_box_item, R.id.level_item_title, levels);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing row view is built by ArrayAdapter; a recycled one is reused as is and
        // fully rebound below.
        if (convertView == null) {
            convertView = super.getView(position, convertView, parent);
        }

        Object tag = convertView.getTag();

        TextView levelTitleView;
        ImageView starsView;
        TextView comicsIndicator;
        ImageView lockView;
        // A ViewHolder tag means the child views were already looked up for this row view, so
        // findViewById runs once per view.
        if (tag instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) tag;
            levelTitleView = holder.titleView;
            starsView = holder.starsView;
            comicsIndicator = holder.comicsView;
            lockView = holder.lockedView;
        } else {
            ViewHolder holder = new ViewHolder();
            levelTitleView = holder.titleView = (TextView) convertView.findViewById(R.id.level_item_title);
            comicsIndicator = holder.comicsView = (TextView) convertView.findViewById(R.id.level_item_comics_icon);
            starsView = holder.starsView = (ImageView) convertView.findViewById(R.id.level_item_stars);
            lockView = holder.lockedView = (ImageView) convertView.findViewById(R.id.level_item_locked);
            convertView.setTag(holder);
        }

        Level level = getItem(position);
        // Overwrites any text ArrayAdapter set from toString() with the localized numbered title.
        levelTitleView.setText(level.formatTitle(convertView.getContext()));

        if (level.isEnabled()) {
            starsView.setVisibility(View.VISIBLE);
            lockView.setVisibility(View.INVISIBLE);
            comicsIndicator.setVisibility(View.INVISIBLE);

            // The star count becomes the drawable level, so 2 stars selects the level-list item
            // whose range covers 2.
            int backgroundLevel = level.getStars();
            LevelListDrawable drawable = (LevelListDrawable) getContext().getResources().getDrawable(R.drawable.level_stars);
            starsView.setImageDrawable(drawable);
            drawable.setLevel(backgroundLevel);

        } else if (PackNavigator.isSkippable(level.getPackTag(), level.getZeroBasedIndex()) && !level.isEnabled() && level.getStars() == 0) {
            // Reached only for locked levels that PackNavigator reports skippable and that have no
            // stars; the row shows that pack's label instead of the lock.
            comicsIndicator.setVisibility(View.VISIBLE);
            PackNavigator.setTagLabel(level.getPackTag(), comicsIndicator);
            lockView.setVisibility(View.INVISIBLE);
            starsView.setVisibility(View.INVISIBLE);
        } else {
            lockView.setVisibility(View.VISIBLE);
            comicsIndicator.setVisibility(View.INVISIBLE);
            starsView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private static final class ViewHolder {
        TextView titleView;
        ImageView starsView;
        TextView comicsView;
        ImageView lockedView;
    }
}
