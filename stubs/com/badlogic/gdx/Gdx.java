package com.badlogic.gdx;

import android.content.Context;

/**
 * Stand-in for libGDX's globals, set by the host (AndroidApplication). The scene code reaches
 * them under the real names and under the short ones: a app, b graphics, c audio, e files, g gl.
 */
public class Gdx {

    public static Application a;
    public static Graphics b;
    public static Graphics graphics;
    public static Audio c;
    public static Files e;
    public static Files files;
    public static GL20 g;
    public static Input input;

    /** The host sets the globals up for its scene. */
    public static void setUp(Context context, Graphics surface, Input touches) {
        a = new Application();
        b = surface;
        graphics = surface;
        c = new Audio();
        e = new Files(context.getAssets());
        files = e;
        g = new GL20();
        input = touches;
    }
}
