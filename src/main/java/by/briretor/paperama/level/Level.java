/*
 * Holds one level's pack tag, 1-based number, star count and enabled flag, plus an optional parsed
 * LevelDescriptor; stars and enabled can change after creation, the rest cannot.
 */
package by.briretor.paperama.level;

import android.content.Context;

import com.belvonix.paperama.R;

public final class Level {

    private final int number;
    private final String packTag;
    private int stars;
    private boolean enabled;
    private LevelDescriptor details;

    public Level(String packTag, int number, int stars, boolean enabled) {
        this.packTag = packTag;
        this.number = number;
        this.stars = stars;
        this.enabled = enabled;
    }

    public Level(String packTag, int number, int stars, boolean enabled, LevelDescriptor details) {
        this(packTag, number, stars, enabled);
        this.details = details;
    }

    public LevelDescriptor getDetails() {
        return details;
    }

    /**
     * The number fills the level_title string resource, so the shown title comes from resources
     * rather than from the descriptor.
     */
    public String formatTitle(Context context) {
        return context.getString(R.string.level_title, number);
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public int getStars() {
        return stars;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void enable() {
        this.enabled = true;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Level 1 maps to index 0, the position LevelManager uses to find a level in its pack's list.
     */
    public int getZeroBasedIndex() {
        return number - 1;
    }

    public String getPackTag() {
        return packTag;
    }

    @Override
    public String toString() {
        // Without a descriptor the tag and number are joined with no separator, so tag "a" and
        // number 3 give "a3".
        return details == null ? packTag + number : details.getTitle();
    }
}
