precision mediump float;
varying vec2 aCoordinate;
uniform sampler2D vTexture;
uniform float progress;
uniform float size;
void main() {
    vec4 c = texture2D(vTexture, aCoordinate);
    vec2 cell = fract(aCoordinate * size);
    vec2 d = abs(cell - 0.5);
    gl_FragColor = c * step(max(d.x, d.y), progress * 0.5);
}
