precision mediump float;
varying vec2 aCoordinate;
uniform sampler2D vTexture;
uniform float progress;
uniform vec4 mask;
void main() {
    vec4 c = texture2D(vTexture, aCoordinate);
    gl_FragColor = mix(mask, c, smoothstep(0.5, 1.0, progress)) * min(progress * 2.0, 1.0) + mask * (1.0 - min(progress * 2.0, 1.0)) * step(progress, 0.5);
}
