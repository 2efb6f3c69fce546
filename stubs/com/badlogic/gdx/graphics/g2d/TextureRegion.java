package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

/**
 * Stand-in for libGDX's texture region: a rectangle of a texture.
 */
public class TextureRegion {

    Texture texture;
    int regionX;
    int regionY;
    int regionWidth;
    int regionHeight;

    public TextureRegion() {
    }

    public TextureRegion(Texture texture) {
        this(texture, 0, 0, texture.getWidth(), texture.getHeight());
    }

    public TextureRegion(Texture texture, int x, int y, int width, int height) {
        setRegion(texture, x, y, width, height);
    }

    /**
     * Only the pixel rectangle is stored; libGDX also derives the u, v, u2 and v2 coordinates.
     */
    void setRegion(Texture newTexture, int x, int y, int width, int height) {
        texture = newTexture;
        regionX = x;
        regionY = y;
        regionWidth = width;
        regionHeight = height;
    }

    public Texture getTexture() {
        return texture;
    }

    public int getRegionWidth() {
        return regionWidth;
    }

    public int getRegionHeight() {
        return regionHeight;
    }
}
