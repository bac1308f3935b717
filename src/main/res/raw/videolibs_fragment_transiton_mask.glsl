precision mediump float;
varying vec2 aCoordinate;
uniform sampler2D vTexture;
uniform float progress;
uniform sampler2D maskTexture;
void main() {
    vec4 c = texture2D(vTexture, aCoordinate);
    float m = texture2D(maskTexture, aCoordinate).r;
    gl_FragColor = c * m;
}
