precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float iTime;
void main() {
    vec2 uv = fract(textureCoordinate * 3.0);
    gl_FragColor = texture2D(inputImageTexture, uv);
}
