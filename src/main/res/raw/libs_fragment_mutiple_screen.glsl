precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float multiple;
void main() {
    gl_FragColor = texture2D(inputImageTexture, fract(textureCoordinate * multiple));
}
