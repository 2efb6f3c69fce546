package com.badlogic.gdx.graphics;

/**
 * Stand-in for libGDX's colour: red, green, blue and alpha.
 */
public class Color {

    public float r;
    public float g;
    public float b;
    public float a;

    public Color() {
    }

    public Color(float red, float green, float blue, float alpha) {
        set(red, green, blue, alpha);
    }

    /** Sets the colour. */
    public Color set(float red, float green, float blue, float alpha) {
        r = red;
        g = green;
        b = blue;
        a = alpha;
        return this;
    }

    /** The colour of a hex string "rrggbb" or "rrggbbaa". */
    public static Color valueOf(String hex) {
        // A leading "#" makes this throw; libGDX strips it.
        long value = Long.parseLong(hex, 16);
        if (hex.length() <= 6) {
            value = (value << 8) | 0xff;
        }
        return new Color(((value >> 24) & 0xff) / 255f, ((value >> 16) & 0xff) / 255f,
                ((value >> 8) & 0xff) / 255f, (value & 0xff) / 255f);
    }

    /** Packs the components into an int as RGBA, 8 bits each. */
    public static int rgba8888(float red, float green, float blue, float alpha) {
        return ((int) (red * 255) << 24) | ((int) (green * 255) << 16)
                | ((int) (blue * 255) << 8) | (int) (alpha * 255);
    }
}
