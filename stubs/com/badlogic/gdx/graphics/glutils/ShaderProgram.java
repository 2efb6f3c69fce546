package com.badlogic.gdx.graphics.glutils;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for libGDX's shader program. Nothing is compiled for a GPU; the sources' uniforms are
 * read, and setting one that the sources do not declare fails, as libGDX's pedantic check does.
 */
public class ShaderProgram {

    /**
     * With a precision word, as in "uniform highp float a", the type is taken as the name.
     */
    private static final Pattern UNIFORM = Pattern.compile("uniform\\s+\\w+\\s+(\\w+)");

    private final Set<String> uniforms = new HashSet<>();
    private final String log;

    public ShaderProgram(String vertexShader, String fragmentShader) {
        for (String source : new String[] {vertexShader, fragmentShader}) {
            Matcher matcher = UNIFORM.matcher(source);
            while (matcher.find()) {
                uniforms.add(matcher.group(1));
            }
        }
        log = vertexShader.contains("void main") && fragmentShader.contains("void main") ? ""
                : "no main() in a shader";
    }

    /** The compile log: empty when the program is fine. */
    public String getLog() {
        return log;
    }

    public void dispose() {
    }

    private void check(String name) {
        if (!uniforms.contains(name)) {
            throw new IllegalArgumentException("no uniform with name '" + name + "' in shader");
        }
    }

    public void setUniformf(String name, float value) {
        check(name);
    }

    public void setUniformf(String name, float value1, float value2) {
        check(name);
    }
}
