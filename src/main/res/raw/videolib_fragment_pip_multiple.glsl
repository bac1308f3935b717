precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float aspect;
uniform float multiple;
uniform float progress;
void main() {
    vec2 uv = textureCoordinate * vec2(multiple, multiple * aspect);
    uv.x += progress;
    gl_FragColor = texture2D(inputImageTexture, fract(uv));
}
