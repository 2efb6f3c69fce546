/*
 * Loads bundled TrueType fonts from the app's assets by FontType and caches each loaded Typeface
 * in a static EnumMap, so later requests for that type skip the asset read.
 */
package by.briretor.paperama.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.EnumMap;

public final class FontLoader {

    private static final EnumMap<FontType, Typeface> cache = new EnumMap<>(FontType.class);

    public enum FontType {
        APACHE,
        SQUARE,
        AWESOME,
        ORIGAMI,
        COMICS,
        DEFAULT
    }

    public static Typeface getDefaultTypeface(Context context) {
        return getTypeface(FontType.APACHE, context);
    }

    /**
     * DEFAULT falls through to the same asset as APACHE. If loading throws, a bold default
     * typeface is returned and nothing is cached, so the next call for that type tries the asset
     * again.
     */
    public static Typeface getTypeface(FontType type, Context context) {
        Typeface tf = cache.get(type);
        if (tf == null) {
            String path;
            switch (type) {
                case AWESOME:
                    path = "font/fontawesome.ttf";
                    break;
                case SQUARE:
                    path = "font/Square.ttf";
                    break;
                case ORIGAMI:
                    path = "font/Origami.ttf";
                    break;
                case COMICS:
                    path = "font/comic.ttf";
                    break;
                case APACHE:
                default:
                    path = "font/AldotheApache.ttf";
                    break;
            }
            try {
                tf = Typeface.createFromAsset(context.getResources().getAssets(), path);
            } catch (Exception e) {
                e.printStackTrace();
                return Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            }
            cache.put(type, tf);
        }
        return tf;
    }
}
