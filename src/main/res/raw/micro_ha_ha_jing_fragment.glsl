precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
void main() {
    vec2 d = textureCoordinate - 0.5;
    float r = length(d);
    vec2 uv = 0.5 + d * (0.6 + 0.8 * r);
    gl_FragColor = texture2D(inputImageTexture, uv);
}
