package com.badlogic.gdx;

/**
 * Stand-in: the application listener under the name the scene code gives it.
 */
public interface b_2 extends ApplicationListener {
}
