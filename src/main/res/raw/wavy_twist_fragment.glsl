precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float iTime;
void main() {
    vec2 uv = textureCoordinate;
    uv.x += sin(uv.y * 20.0 + iTime * 4.0) * 0.01;
    uv.y += sin(uv.x * 20.0 + iTime * 4.0) * 0.01;
    gl_FragColor = texture2D(inputImageTexture, uv);
}
