precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D inputImageTexture;
uniform float scale;
uniform float bOffset;
uniform float rOffset;
void main() {
    vec2 uv = (vTextureCoord - 0.5) / max(scale, 0.001) + 0.5;
    vec4 c = texture2D(inputImageTexture, uv);
    float r = texture2D(inputImageTexture, uv + vec2(rOffset)).r;
    float b = texture2D(inputImageTexture, uv + vec2(bOffset)).b;
    gl_FragColor = vec4(r, c.g, b, c.a);
}
