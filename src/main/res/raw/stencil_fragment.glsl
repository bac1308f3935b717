precision mediump float;
varying vec2 aCoordinate;
uniform sampler2D vTexture;
uniform float vAlpha;
uniform float vMask;
void main() {
    vec4 c = texture2D(vTexture, aCoordinate);
    if (vMask > 0.5) {
        if (c.a < 0.01) discard;
        gl_FragColor = vec4(1.0);
    } else {
        gl_FragColor = c * vAlpha;
    }
}
