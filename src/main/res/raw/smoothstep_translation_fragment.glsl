precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float progress;
uniform float scale;
uniform float translation_x;
void main() {
    vec2 uv = (textureCoordinate - 0.5) / scale + 0.5;
    uv.x += translation_x * smoothstep(0.0, 1.0, progress);
    gl_FragColor = texture2D(inputImageTexture, uv);
}
