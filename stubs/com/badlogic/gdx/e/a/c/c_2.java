package com.badlogic.gdx.e.a.c;

import com.badlogic.gdx.e.a.b.a_2;
import com.badlogic.gdx.e.a.b_2;
import com.badlogic.gdx.e.a.f;
import com.badlogic.gdx.e.a.g;

/**
 * Stand-in for scene2d's click listener: a touch that goes down and up on the actor is a click
 * (a), unless the actor is a disabled button.
 */
public class c_2 extends g {

    public void a() {
    }

    @Override
    public boolean a(float x, float y, int pointer, int button) {
        return true;
    }

    @Override
    public void a(f event, float x, float y, int pointer, int button) {
        b_2 target = event.getTarget();
        if (target.hit(x, y) && !(target instanceof a_2 && ((a_2) target).z())) {
            a();
        }
    }
}
