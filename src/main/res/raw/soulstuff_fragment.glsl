precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float iTime;
void main() {
    float p = fract(iTime);
    float s = 1.0 + 0.6 * p;
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    vec4 g = texture2D(inputImageTexture, (textureCoordinate - 0.5) / s + 0.5);
    gl_FragColor = mix(c, g, 0.4 * (1.0 - p));
}
