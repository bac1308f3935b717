precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float progress;
uniform vec2 rotateCenter;
uniform float widthratio;
uniform float heightratio;
void main() {
    vec2 uv = textureCoordinate;
    vec2 f = abs(mod(uv, 2.0) - vec2(greaterThan(mod(uv, 2.0), vec2(1.0))) * 2.0 * (mod(uv, 2.0) - 1.0));
    vec4 a = texture2D(inputImageTexture1, f);
    vec4 b = texture2D(inputImageTexture2, f);
    gl_FragColor = mix(a, b, step(0.5, progress));
}
