precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float progress;
uniform float scale;
void main() {
    float s = mix(1.0, scale, smoothstep(0.0, 1.0, progress));
    gl_FragColor = texture2D(inputImageTexture, (textureCoordinate - 0.5) / s + 0.5);
}
