package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Stand-in for scene2d's action factory: a new action of a type.
 */
public final class Actions {

    private Actions() {
    }

    /**
     * Never pooled here, unlike libGDX.
     */
    public static <T extends Action> T action(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't create " + type, e);
        }
    }
}
