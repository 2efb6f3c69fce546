package com.badlogic.gdx.graphics;

/**
 * Stand-in for libGDX's pixmap: its size and format; nothing is drawn, so drawPixel does nothing.
 */
public class Pixmap {

    public enum Format {
        RGBA8888
    }

    private final int width;
    private final int height;
    private final Format format;

    public Pixmap(int width, int height, Format format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void drawPixel(int x, int y, int rgba) {
    }

    public Format getFormat() {
        return format;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Disposes the pixmap. */
    public void dispose() {
    }
}
