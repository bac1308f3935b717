precision mediump float;
varying vec2 aCoordinate;
uniform sampler2D vTexture;
uniform sampler2D maskTexture;
uniform float maskScale;
uniform vec2 iPix;
void main() {
    vec2 c = (aCoordinate - 0.5) / max(maskScale, 0.001) + 0.5;
    vec4 b = texture2D(vTexture, aCoordinate);
    vec4 m = texture2D(maskTexture, clamp(c, 0.0, 1.0));
    float inside = step(0.0, c.x) * step(c.x, 1.0) * step(0.0, c.y) * step(c.y, 1.0);
    gl_FragColor = mix(b, m, m.a * inside);
}
