package com.badlogic.gdx;

import android.content.Context;

/**
 * Stand-in for libGDX's globals, set by the host (AndroidApplication).
 */
public class Gdx {

    public static Application app;
    public static Graphics graphics;
    public static Audio audio;
    public static Files files;
    public static GL20 gl;
    public static Input input;

    /** The host sets the globals up for its scene. */
    public static void setUp(Context context, Graphics surface, Input touches) {
        app = new Application();
        graphics = surface;
        audio = new Audio();
        files = new Files(context.getAssets());
        gl = new GL20();
        input = touches;
    }
}
