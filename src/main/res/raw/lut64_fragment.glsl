precision mediump float;
varying vec2 aCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D curveTexture;
uniform float intensity;
void main() {
    vec4 c = texture2D(inputImageTexture, aCoordinate);
    float blue = c.b * 63.0;
    vec2 q1 = vec2(floor(floor(blue) / 8.0), mod(floor(blue), 8.0));
    vec2 q2 = vec2(floor(ceil(blue) / 8.0), mod(ceil(blue), 8.0));
    vec2 t1 = (q1.yx * 0.125) + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * c.rg;
    vec2 t2 = (q2.yx * 0.125) + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * c.rg;
    vec4 n = mix(texture2D(curveTexture, t1), texture2D(curveTexture, t2), fract(blue));
    gl_FragColor = vec4(mix(c.rgb, n.rgb, intensity), c.a);
}
