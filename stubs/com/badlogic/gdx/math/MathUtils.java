package com.badlogic.gdx.math;

import java.util.Random;

/**
 * Stand-in for libGDX's maths helpers: a random float in [0, 1).
 */
public final class MathUtils {

    private static final Random RANDOM = new Random();

    private MathUtils() {
    }

    public static float random() {
        return RANDOM.nextFloat();
    }
}
