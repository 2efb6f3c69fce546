#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec2 resolution;
uniform vec2 glowCoord;
uniform float glowRadius;

void main() {
    vec4 texel = texture2D(u_texture, v_texCoords);
    float glow = 1.0 - clamp(distance(gl_FragCoord.xy / resolution, glowCoord) / glowRadius, 0.0, 1.0);
    gl_FragColor = vec4(texel.rgb + vec3(glow * 0.3), texel.a) * v_color;
}
