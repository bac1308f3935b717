precision mediump float;
varying vec2 aCoordinate;
uniform sampler2D vTexture;
uniform float progress;
uniform float power;
void main() {
    vec4 c = texture2D(vTexture, aCoordinate);
    float d = length(c.rgb) / 1.7320508;
    gl_FragColor = c * smoothstep(d, d + 0.1, pow(progress, power) * 1.1);
}
