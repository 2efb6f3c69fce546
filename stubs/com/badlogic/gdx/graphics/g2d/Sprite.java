package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

/**
 * Stand-in for libGDX's sprite: a texture region with a position, size, origin, scale, colour
 * and the four corners' vertices (five floats each: x, y, colour, u, v). Drawing draws nothing.
 */
public class Sprite extends TextureRegion {

    private float x;
    private float y;
    private float width;
    private float height;
    private float originX;
    private float originY;
    private float scale = 1f;
    private final Color color = new Color(1, 1, 1, 1);
    private final float[] vertices = new float[20];
    private boolean dirty = true;

    public Sprite(Texture texture) {
        super(texture);
        // The origin stays at 0, 0 here, whereas libGDX puts a new sprite's origin at its centre.
        setSize(texture.getWidth(), texture.getHeight());
    }

    public Sprite(TextureRegion region) {
        setRegion(region);
        setSize(region.getRegionWidth(), region.getRegionHeight());
    }

    public Sprite(Sprite sprite) {
        setRegion(sprite);
        x = sprite.x;
        y = sprite.y;
        width = sprite.width;
        height = sprite.height;
        originX = sprite.originX;
        originY = sprite.originY;
        scale = sprite.scale;
        setColor(sprite.color);
        System.arraycopy(sprite.getVertices(), 0, vertices, 0, vertices.length);
        dirty = false;
    }

    /** Sets the size. */
    public void setSize(float newWidth, float newHeight) {
        width = newWidth;
        height = newHeight;
        dirty = true;
    }

    /** Sets the position. */
    public void setPosition(float newX, float newY) {
        x = newX;
        y = newY;
        dirty = true;
    }

    public void setX(float newX) {
        x = newX;
        dirty = true;
    }

    public void setY(float newY) {
        y = newY;
        dirty = true;
    }

    /** Sets the origin of scaling. */
    public void setOrigin(float newOriginX, float newOriginY) {
        originX = newOriginX;
        originY = newOriginY;
        dirty = true;
    }

    /** Sets the alpha. */
    public void setAlpha(float alpha) {
        color.a = alpha;
    }

    /**
     * One scale for both axes and no rotation, unlike libGDX's sprite, which has separate x and y
     * scales and a rotation.
     */
    public void setScale(float newScale) {
        scale = newScale;
        dirty = true;
    }

    /** Sets the colour. */
    public void setColor(Color newColor) {
        color.set(newColor.r, newColor.g, newColor.b, newColor.a);
    }

    public Color getColor() {
        return color;
    }

    /** Shows another region, keeping position and size. */
    public void setRegion(TextureRegion region) {
        setRegion(region.texture, region.regionX, region.regionY, region.regionWidth,
                region.regionHeight);
    }

    /** The corners, recomputed from position and size when those changed. */
    public float[] getVertices() {
        // Only the corner positions are written: the colour and u, v slots stay 0, where libGDX
        // fills them from the colour and the region.
        if (dirty) {
            float left = x + originX - originX * scale;
            float bottom = y + originY - originY * scale;
            float right = left + width * scale;
            float top = bottom + height * scale;
            vertices[0] = left;
            vertices[1] = bottom;
            vertices[5] = left;
            vertices[6] = top;
            vertices[10] = right;
            vertices[11] = top;
            vertices[15] = right;
            vertices[16] = bottom;
            dirty = false;
        }
        return vertices;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void draw(SpriteBatch batch) {
        getVertices();
        batch.draw();
    }
}
