package com.badlogic.gdx.math;

/**
 * Stand-in: libGDX's interpolations under the short name the scene code gives them.
 */
public abstract class c_2 extends Interpolation {
}
