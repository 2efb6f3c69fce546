package com.badlogic.gdx.e.a;

import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Stand-in: scene2d's stage under the short name the scene code gives it.
 */
public class h extends Stage {

    public h(com.badlogic.gdx.utils.c.b_2 viewport) {
        super(viewport);
    }
}
