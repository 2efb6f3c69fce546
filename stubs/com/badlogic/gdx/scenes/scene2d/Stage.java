package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for scene2d's stage: holds actors, acts on them and takes touches as an input
 * processor: a touch goes to the topmost touchable actor under it and its listeners. Drawing draws
 * nothing. The stage's y axis points up.
 */
public class Stage implements InputProcessor {

    private final Group root = new Group();
    private final Map<Integer, List<Object[]>> touched = new HashMap<>();

    public Stage() {
    }

    /**
     * The viewport is ignored, so touches flip y against the window height instead of being
     * unprojected through it as in libGDX.
     */
    public Stage(ScreenViewport viewport) {
    }

    public void addActor(Actor actor) {
        root.addActor(actor);
    }

    public List<Actor> getActors() {
        return root.getChildren();
    }

    public void act(float delta) {
        root.act(delta);
    }

    public void draw() {
    }

    public void dispose() {
        root.getChildren().clear();
    }

    private static float[] local(Actor actor, float x, float y) {
        for (Actor node = actor; node != null; node = node.getParent()) {
            x -= node.getX();
            y -= node.getY();
        }
        return new float[] {x, y};
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer) {
        float x = screenX;
        float y = Gdx.graphics.getHeight() - screenY;
        Actor hit = root.hitAt(x, y);
        List<Object[]> handlers = new ArrayList<>();
        for (Actor node = hit; node != null; node = node.getParent()) {
            float[] at = local(node, x, y);
            for (EventListener listener : new ArrayList<>(node.getListeners())) {
                if (listener instanceof InputListener && ((InputListener) listener).touchDown(at[0], at[1], pointer, 0)) {
                    handlers.add(new Object[] {node, listener});
                }
            }
        }
        touched.put(pointer, handlers);
        return !handlers.isEmpty();
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer) {
        List<Object[]> handlers = touched.remove(pointer);
        if (handlers == null) {
            return false;
        }
        float x = screenX;
        float y = Gdx.graphics.getHeight() - screenY;
        for (Object[] handler : handlers) {
            // The event's target here is the actor owning the listener; in libGDX it is the hit
            // actor, and the owner is the listener actor.
            Actor node = (Actor) handler[0];
            float[] at = local(node, x, y);
            ((InputListener) handler[1]).touchUp(new InputEvent(node), at[0], at[1], pointer, 0);
        }
        return !handlers.isEmpty();
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return touched.containsKey(pointer);
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }
}
