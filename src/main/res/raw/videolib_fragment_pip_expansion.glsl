precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float multiple;
uniform float progress;
void main() {
    float s = mix(1.0, multiple, progress);
    vec2 uv = (textureCoordinate - 0.5) * s + 0.5;
    gl_FragColor = texture2D(inputImageTexture, fract(uv));
}
