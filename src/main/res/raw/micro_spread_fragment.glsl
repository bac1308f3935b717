precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float time;
void main() {
    float s = 1.0 + 0.5 * time;
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    vec4 g = texture2D(inputImageTexture, (textureCoordinate - 0.5) / s + 0.5);
    gl_FragColor = mix(c, g, 0.5 * (1.0 - time));
}
