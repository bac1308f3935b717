precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float iTime;
uniform float vhorzWavStrength;
uniform float vhorzWavScreenSize;
uniform float vhorzWavVertSize;
void main() {
    vec2 uv = textureCoordinate;
    uv.x += sin(uv.y * vhorzWavScreenSize + iTime * 5.0) * vhorzWavStrength * 0.02;
    uv.x += sin(uv.y * vhorzWavVertSize + iTime) * vhorzWavStrength * 0.005;
    vec4 g = texture2D(inputImageTexture, uv);
    float r = texture2D(inputImageTexture, uv + vec2(0.004, 0.0)).r;
    float b = texture2D(inputImageTexture, uv - vec2(0.004, 0.0)).b;
    gl_FragColor = vec4(r, g.g, b, g.a);
}
