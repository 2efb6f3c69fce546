package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Stand-in for libGDX's sprite batch: begin and end bracket the draws, and it keeps the shader it
 * would draw with. Nothing is drawn; drawing outside begin and end fails as in libGDX.
 */
public class SpriteBatch {

    private boolean drawing;

    public void begin() {
        if (drawing) {
            throw new IllegalStateException("SpriteBatch.end must be called before begin.");
        }
        drawing = true;
    }

    public void end() {
        if (!drawing) {
            throw new IllegalStateException("SpriteBatch.begin must be called before end.");
        }
        drawing = false;
    }

    public void dispose() {
        drawing = false;
    }

    /**
     * The shader is dropped here; libGDX draws with it.
     */
    public void setShader(ShaderProgram program) {
    }

    /** A draw, which the batch must be drawing for. */
    void draw() {
        if (!drawing) {
            throw new IllegalStateException("SpriteBatch.begin must be called before draw.");
        }
    }
}
