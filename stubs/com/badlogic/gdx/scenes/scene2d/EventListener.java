package com.badlogic.gdx.scenes.scene2d;

/**
 * Stand-in for scene2d's event listener: what an actor's listeners are.
 */
public interface EventListener {
}
