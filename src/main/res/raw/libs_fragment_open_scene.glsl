precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float progress;
void main() {
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    float h = 0.5 * progress;
    float open = step(0.5 - h, textureCoordinate.y) * step(textureCoordinate.y, 0.5 + h);
    gl_FragColor = vec4(c.rgb * open, c.a);
}
