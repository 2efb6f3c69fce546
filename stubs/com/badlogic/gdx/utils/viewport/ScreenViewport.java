package com.badlogic.gdx.utils.viewport;

/**
 * Stand-in for scene2d's screen viewport: the stage spans the whole surface, one unit a pixel.
 */
public class ScreenViewport {
}
