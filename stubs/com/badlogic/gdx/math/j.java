package com.badlogic.gdx.math;

/**
 * Stand-in: libGDX's 2-D vector under the short name the scene code gives it.
 */
public class j extends Vector2 {
}
