precision mediump float;
varying vec2 aCoordinate;
uniform sampler2D vTexture;
uniform float progress;
uniform float ratio;
void main() {
    vec4 c = texture2D(vTexture, aCoordinate);
    vec2 d = (aCoordinate - 0.5) * vec2(ratio, 1.0);
    float a = (atan(d.x, -d.y) + 3.14159265) / 6.2831853;
    gl_FragColor = c * smoothstep(a - 0.02, a + 0.02, progress);
}
