package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.e.a.b_2;
import com.badlogic.gdx.e.a.d;
import com.badlogic.gdx.e.a.f;
import com.badlogic.gdx.e.a.g;
import com.badlogic.gdx.e.a.i;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for scene2d's stage: holds actors (a adds one), acts on them (a) and takes touches as
 * an input processor: a touch goes to the topmost touchable actor under it and its listeners.
 * Drawing (a) draws nothing. The stage's y axis points up.
 */
public class Stage implements com.badlogic.gdx.i {

    private final Group root = new Group();
    private final Map<Integer, List<Object[]>> touched = new HashMap<>();

    public Stage() {
    }

    public Stage(com.badlogic.gdx.utils.c.b_2 viewport) {
    }

    public void a(b_2 actor) {
        root.b(actor);
    }

    public List<b_2> getActors() {
        return root.getChildren();
    }

    public void a(float delta) {
        root.act(delta);
    }

    public void a() {
    }

    public void b() {
        root.getChildren().clear();
    }

    private static float[] local(b_2 actor, float x, float y) {
        for (b_2 node = actor; node != null; node = node.getParent()) {
            x -= node.i();
            y -= node.j();
        }
        return new float[] {x, y};
    }

    @Override
    public boolean a(int screenX, int screenY, int pointer) {
        float x = screenX;
        float y = Gdx.graphics.b() - screenY;
        b_2 hit = root.hitAt(x, y);
        List<Object[]> handlers = new ArrayList<>();
        for (b_2 node = hit; node != null; node = node.getParent()) {
            float[] at = local(node, x, y);
            for (d listener : new ArrayList<>(node.getListeners())) {
                if (listener instanceof g && ((g) listener).a(at[0], at[1], pointer, 0)) {
                    handlers.add(new Object[] {node, listener});
                }
            }
        }
        touched.put(pointer, handlers);
        return !handlers.isEmpty();
    }

    @Override
    public boolean b(int screenX, int screenY, int pointer) {
        List<Object[]> handlers = touched.remove(pointer);
        if (handlers == null) {
            return false;
        }
        float x = screenX;
        float y = Gdx.graphics.b() - screenY;
        for (Object[] handler : handlers) {
            b_2 node = (b_2) handler[0];
            float[] at = local(node, x, y);
            ((g) handler[1]).a(new f(node), at[0], at[1], pointer, 0);
        }
        return !handlers.isEmpty();
    }

    @Override
    public boolean c(int screenX, int screenY, int pointer) {
        return touched.containsKey(pointer);
    }

    @Override
    public boolean a(int keycode) {
        return false;
    }

    @Override
    public boolean b(int keycode) {
        return false;
    }

    @Override
    public boolean a(char character) {
        return false;
    }
}
