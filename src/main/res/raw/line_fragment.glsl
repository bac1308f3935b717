precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float direction;
uniform float lineWidth;
uniform float offset;
uniform float random;
uniform float videoWidth;
uniform float videoHeight;
void main() {
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    float pos = direction < 0.5 ? textureCoordinate.y * videoHeight : textureCoordinate.x * videoWidth;
    float on = step(mod(pos + offset + random, lineWidth * 2.0), lineWidth);
    gl_FragColor = vec4(c.rgb * (0.7 + 0.3 * on), c.a);
}
