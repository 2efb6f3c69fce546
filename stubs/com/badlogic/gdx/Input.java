package com.badlogic.gdx;

/**
 * Stand-in for libGDX's input: the processor (a) that the host hands its touches to.
 */
public class Input {

    private i processor;

    public i getProcessor() {
        return processor;
    }

    public void a(i inputProcessor) {
        processor = inputProcessor;
    }
}
