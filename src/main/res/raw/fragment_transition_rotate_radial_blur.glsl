precision mediump float;
varying vec2 aCoordinate;
uniform sampler2D vTexture;
uniform vec2 blurSpanStrength;
uniform vec2 bufferWH;
uniform vec2 radialBlurCenter;
uniform vec4 u_opacityA;
void main() {
    vec2 dir = radialBlurCenter - aCoordinate;
    vec4 sum = vec4(0.0);
    for (int i = 0; i < 10; i++) {
        sum += texture2D(vTexture, aCoordinate + dir * float(i) / 10.0 * blurSpanStrength.x);
    }
    gl_FragColor = sum / 10.0 * u_opacityA;
}
