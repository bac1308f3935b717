precision mediump float;
varying vec2 aCoordinate;
uniform sampler2D vTexture;
uniform float progress;
uniform float ratio;
uniform vec4 bgColor;
void main() {
    vec4 c = texture2D(vTexture, aCoordinate);
    vec2 d = (aCoordinate - 0.5) * vec2(ratio, 1.0);
    float r = length(vec2(ratio, 1.0)) * 0.5 * progress;
    gl_FragColor = length(d) < r ? c : bgColor * (1.0 - progress);
}
