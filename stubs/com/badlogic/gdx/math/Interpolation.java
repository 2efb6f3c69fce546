package com.badlogic.gdx.math;

/**
 * Stand-in for libGDX's interpolations: linear, pow2, pow2Out, pow3, pow3Out, pow5In, sineOut,
 * exp5 and exp5In.
 */
public abstract class Interpolation {

    /** The eased value of a in [0, 1]. */
    public abstract float apply(float a);

    public float apply(float start, float end, float a) {
        return start + (end - start) * apply(a);
    }

    private static Interpolation powIn(final int power) {
        return new Interpolation() {
            @Override
            public float apply(float a) {
                return (float) Math.pow(a, power);
            }
        };
    }

    private static Interpolation powOut(final int power) {
        return new Interpolation() {
            @Override
            public float apply(float a) {
                return 1 - (float) Math.pow(1 - a, power);
            }
        };
    }

    /** Eases in over the first half and out over the second. */
    private static Interpolation inOut(final Interpolation in) {
        return new Interpolation() {
            @Override
            public float apply(float a) {
                return a <= 0.5f ? in.apply(a * 2) / 2 : 1 - in.apply((1 - a) * 2) / 2;
            }
        };
    }

    private static Interpolation expIn(final float value, final float power) {
        final float min = (float) Math.pow(value, -power);
        final float scale = 1 / (1 - min);
        return new Interpolation() {
            @Override
            public float apply(float a) {
                return ((float) Math.pow(value, power * (a - 1)) - min) * scale;
            }
        };
    }

    public static final Interpolation linear = new Interpolation() {
        @Override
        public float apply(float a) {
            return a;
        }
    };
    public static final Interpolation pow2 = inOut(powIn(2));
    public static final Interpolation pow2Out = powOut(2);
    public static final Interpolation pow3 = inOut(powIn(3));
    public static final Interpolation pow3Out = powOut(3);
    public static final Interpolation pow5In = powIn(5);
    public static final Interpolation sineOut = new Interpolation() {
        @Override
        public float apply(float a) {
            return (float) Math.sin(a * Math.PI / 2);
        }
    };
    public static final Interpolation exp5In = expIn(2, 5);
    public static final Interpolation exp5 = inOut(exp5In);
}
