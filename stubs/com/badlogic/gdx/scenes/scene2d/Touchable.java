package com.badlogic.gdx.scenes.scene2d;

/**
 * Stand-in for scene2d's touchability of an actor.
 */
public enum Touchable {
    enabled, disabled, childrenOnly
}
