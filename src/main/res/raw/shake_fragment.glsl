precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float scale;
void main() {
    vec2 uv = (textureCoordinate - 0.5) / scale + 0.5;
    vec4 c = texture2D(inputImageTexture, uv);
    vec4 r = texture2D(inputImageTexture, (textureCoordinate - 0.5) / (scale * 1.05) + 0.5);
    vec4 b = texture2D(inputImageTexture, (textureCoordinate - 0.5) / (scale * 1.1) + 0.5);
    gl_FragColor = vec4(r.r, c.g, b.b, c.a);
}
