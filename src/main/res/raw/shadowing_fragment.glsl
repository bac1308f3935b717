precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float iTime;
uniform float vFactor;
void main() {
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    float s = 1.0 + vFactor * fract(iTime);
    vec4 g = texture2D(inputImageTexture, (textureCoordinate - 0.5) / s + 0.5);
    gl_FragColor = mix(c, g, 0.4 * (1.0 - fract(iTime)));
}
