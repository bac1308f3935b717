precision mediump float;
varying vec2 aCoordinate;
uniform sampler2D vTexture;
uniform float progress;
uniform vec2 rOffset;
uniform vec2 bOffset;
void main() {
    vec4 c = texture2D(vTexture, aCoordinate);
    float s = 1.0 + 0.1 * sin(progress * 3.14159265);
    vec2 uv = (aCoordinate - 0.5) / s + 0.5;
    float r = texture2D(vTexture, uv + rOffset).r;
    float b = texture2D(vTexture, uv + bOffset).b;
    vec4 g = texture2D(vTexture, uv);
    gl_FragColor = vec4(r, g.g, b, g.a) * progress;
}
