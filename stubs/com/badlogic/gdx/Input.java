package com.badlogic.gdx;

/**
 * Stand-in for libGDX's input: the input processor that the host hands its touches to.
 */
public class Input {

    private InputProcessor processor;

    public InputProcessor getInputProcessor() {
        return processor;
    }

    public void setInputProcessor(InputProcessor inputProcessor) {
        processor = inputProcessor;
    }
}
