package com.badlogic.gdx.graphics;

/**
 * Stand-in for libGDX's pixmap: an image in memory, with drawPixel (a) and getFormat (i).
 */
public class Pixmap {

    public enum Format {
        RGBA8888
    }

    private final int width;
    private final int height;
    private final Format format;
    private final int[] pixels;

    public Pixmap(int width, int height, Format format) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.pixels = new int[width * height];
    }

    public void a(int x, int y, int rgba) {
        pixels[y * width + x] = rgba;
    }

    public int getPixel(int x, int y) {
        return pixels[y * width + x];
    }

    public Format i() {
        return format;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
