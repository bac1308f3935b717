precision mediump float;
varying vec2 aCoordinate;
uniform sampler2D vTexture;
uniform float progress;
uniform sampler2D maskTexture;
uniform sampler2D srcTexture;
void main() {
    vec4 c = texture2D(vTexture, aCoordinate);
    float m = texture2D(maskTexture, aCoordinate).r;
    vec4 s = texture2D(srcTexture, aCoordinate);
    gl_FragColor = mix(c * m, s, s.a);
}
