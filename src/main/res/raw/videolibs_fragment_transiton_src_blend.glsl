precision mediump float;
varying vec2 aCoordinate;
uniform sampler2D vTexture;
uniform float progress;
uniform sampler2D srcTexture;
void main() {
    vec4 c = texture2D(vTexture, aCoordinate);
    vec4 s = texture2D(srcTexture, aCoordinate);
    gl_FragColor = mix(c, s, s.a * (1.0 - abs(progress * 2.0 - 1.0)));
}
