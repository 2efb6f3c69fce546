package com.badlogic.gdx.utils;

import java.util.ArrayList;

/**
 * Stand-in for libGDX's object pool: keeps up to max freed objects for reuse.
 */
public abstract class Pool<T> {

    private final int max;
    private final ArrayList<T> freeObjects;

    public Pool(int initialCapacity, int max) {
        this.max = max;
        this.freeObjects = new ArrayList<T>(initialCapacity);
    }

    protected abstract T newObject();

    public T obtain() {
        return freeObjects.isEmpty() ? newObject() : freeObjects.remove(freeObjects.size() - 1);
    }

    public void free(T object) {
        // A null is ignored here; libGDX throws.
        if (object != null && freeObjects.size() < max) {
            freeObjects.add(object);
        }
    }
}
