package com.badlogic.gdx;

/**
 * Stand-in: libGDX's globals under the short name the scene code gives them.
 */
public class e_2 extends Gdx {
}
