package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

/**
 * Stand-in for libGDX's sprite: a texture region with a position, size, origin, scale, colour
 * and the four corners' vertices (e, five floats each: x, y, colour, u, v), under the short names
 * the scene code calls and the real ones it calls too. Drawing (a) draws nothing.
 */
public class k extends TextureRegion {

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

    public k(Texture texture) {
        super(texture);
        a(texture.getWidth(), texture.getHeight());
    }

    public k(TextureRegion region) {
        a(region);
        a(region.getRegionWidth(), region.getRegionHeight());
    }

    public k(k sprite) {
        a((TextureRegion) sprite);
        x = sprite.x;
        y = sprite.y;
        width = sprite.width;
        height = sprite.height;
        originX = sprite.originX;
        originY = sprite.originY;
        scale = sprite.scale;
        a(sprite.color);
        System.arraycopy(sprite.e(), 0, vertices, 0, vertices.length);
        dirty = false;
    }

    /** Sets the size. */
    public void a(float newWidth, float newHeight) {
        width = newWidth;
        height = newHeight;
        dirty = true;
    }

    /** Sets the position. */
    public void b(float newX, float newY) {
        x = newX;
        y = newY;
        dirty = true;
    }

    public void c(float newX) {
        x = newX;
        dirty = true;
    }

    public void setX(float newX) {
        c(newX);
    }

    public void d(float newY) {
        y = newY;
        dirty = true;
    }

    public void setY(float newY) {
        d(newY);
    }

    /** Sets the origin of scaling. */
    public void d(float newOriginX, float newOriginY) {
        originX = newOriginX;
        originY = newOriginY;
        dirty = true;
    }

    /** Sets the alpha. */
    public void e(float alpha) {
        color.x = alpha;
    }

    public void g(float newScale) {
        scale = newScale;
        dirty = true;
    }

    /** Sets the colour. */
    public void a(Color newColor) {
        color.a(newColor.r, newColor.g, newColor.b, newColor.x);
    }

    public void setColor(Color newColor) {
        a(newColor);
    }

    public Color getColor() {
        return color;
    }

    /** Shows another region, keeping position and size. */
    public void a(TextureRegion region) {
        setRegion(region.texture, region.regionX, region.regionY, region.regionWidth,
                region.regionHeight);
    }

    public void setRegion(TextureRegion region) {
        a(region);
    }

    /** The corners, recomputed from position and size when those changed. */
    public float[] e() {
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

    public float f() {
        return x;
    }

    public float g() {
        return y;
    }

    public float h() {
        return width;
    }

    public float i() {
        return height;
    }

    public void a(l batch) {
        e();
        batch.draw();
    }

    public void draw(l batch) {
        a(batch);
    }
}
