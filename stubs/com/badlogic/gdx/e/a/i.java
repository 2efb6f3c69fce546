package com.badlogic.gdx.e.a;

/**
 * Stand-in for scene2d's touchability of an actor.
 */
public enum i {
    enabled, disabled, childrenOnly
}
