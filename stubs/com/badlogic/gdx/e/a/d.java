package com.badlogic.gdx.e.a;

/**
 * Stand-in for scene2d's event listener: what an actor's listeners are.
 */
public interface d {
}
