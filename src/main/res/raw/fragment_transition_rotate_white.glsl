precision mediump float;
varying vec2 aCoordinate;
uniform sampler2D vTexture;
uniform float progress;
uniform float rotation;
uniform float scale;
uniform float textureW;
uniform float textureH;
void main() {
    vec4 c = texture2D(vTexture, aCoordinate);
    vec2 p = (aCoordinate - 0.5) * vec2(textureW / textureH, 1.0);
    float s = sin(rotation), k = cos(rotation);
    p = mat2(k, -s, s, k) * p / max(scale, 0.001);
    vec2 uv = p * vec2(textureH / textureW, 1.0) + 0.5;
    vec4 w = vec4(1.0);
    vec4 t = texture2D(vTexture, uv);
    float white = 1.0 - abs(progress * 2.0 - 1.0);
    gl_FragColor = mix(t, w, white);
}
