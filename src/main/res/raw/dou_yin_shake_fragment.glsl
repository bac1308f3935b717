precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float scale;
uniform vec2 rOffset;
uniform vec2 bOffset;
void main() {
    vec2 uv = (textureCoordinate - 0.5) / scale + 0.5;
    vec4 g = texture2D(inputImageTexture, uv);
    float r = texture2D(inputImageTexture, uv + rOffset).r;
    float b = texture2D(inputImageTexture, uv + bOffset).b;
    gl_FragColor = vec4(r, g.g, b, g.a);
}
