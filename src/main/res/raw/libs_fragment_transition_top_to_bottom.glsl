precision mediump float;
varying vec2 aCoordinate;
uniform sampler2D vTexture;
uniform float progress;
void main() {
    vec4 c = texture2D(vTexture, aCoordinate);
    gl_FragColor = c * step(aCoordinate.y, progress);
}
