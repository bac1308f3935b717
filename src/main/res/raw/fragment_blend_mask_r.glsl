precision mediump float;
varying vec2 aCoordinate;
uniform sampler2D vTexture;
uniform sampler2D blendTexture;
uniform sampler2D maskTexture;
uniform int drawBg;
void main() {
    vec4 b = texture2D(vTexture, aCoordinate);
    vec4 o = texture2D(blendTexture, aCoordinate);
    float m = texture2D(maskTexture, aCoordinate).r;
    vec4 bg = drawBg == 1 ? b : vec4(0.0);
    gl_FragColor = mix(bg, o, m);
}
