/*
 * Describes one level pack for the pack screen: view id, icon, tag, title and bonus flag are fixed
 * at construction, while the unlocked flag and level list are set later by LevelManager.
 */
package by.briretor.paperama.level;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.belvonix.paperama.R;

import java.util.List;

public final class LevelPack {

	private final int viewId;
	private final Drawable icon;
	private final String tag;
	private final String title;
    private boolean bonus = false;
	private boolean unlocked;
	private List<Level> levels;
	
	/**
	 * The four-argument form makes a non-bonus pack.
	 */
	public LevelPack(int viewId, Drawable icon, String tag, String title){
		this(viewId, icon, tag, title, false);
	}

    public LevelPack(int viewId, Drawable icon, String tag, String title, boolean isBonus){
        this.viewId = viewId;
        this.tag = tag;
        this.icon = icon;
        this.title = title;
        this.bonus = isBonus;

    }

    /**
     * Before setLevels() the count shown is 24; afterwards it is the list size.
     */
    public String formatLevelCount(Context context) {
        return context.getString(R.string.packs_box_levels_count, levels != null ? levels.size() : 24);
    }

    public void setLevels(List<Level> levels){
		this.levels = levels;
	}
	
	/**
	 * Holds only the in-memory flag; the persisted pack state is kept by LevelManager.
	 */
	public void setUnlocked(boolean unlocked){
		this.unlocked = unlocked;
	}

    public boolean isBonus() {
        return bonus;
    }

    public List<Level> getLevels(){
		return levels;
	}

	public String getTag() {
		return tag;
	}

	public boolean isUnlocked() {
		return unlocked;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public int getViewId() {
		return viewId;
	}
}
