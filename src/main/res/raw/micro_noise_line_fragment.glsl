precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float xOffset;
uniform float yOffset;
float rand(vec2 co) { return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453); }
void main() {
    vec2 uv = textureCoordinate + vec2(xOffset, yOffset) * step(0.5, rand(vec2(floor(textureCoordinate.y * 40.0), xOffset)));
    gl_FragColor = texture2D(inputImageTexture, uv);
}
