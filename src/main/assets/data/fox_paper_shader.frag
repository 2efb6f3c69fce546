#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float mixTexColor;

void main() {
    vec4 texel = texture2D(u_texture, v_texCoords);
    vec3 paper = vec3(1.0, 1.0, 1.0);
    gl_FragColor = vec4(mix(texel.rgb, paper, mixTexColor), texel.a) * v_color;
}
