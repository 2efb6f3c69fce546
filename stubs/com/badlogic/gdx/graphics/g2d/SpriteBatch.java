package com.badlogic.gdx.graphics.g2d;

/**
 * Stand-in: libGDX's sprite batch under its real name.
 */
public class SpriteBatch extends l {
}
