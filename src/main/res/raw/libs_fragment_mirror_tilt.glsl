precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float Anchor;
uniform float BufferWidth;
uniform float BufferHeight;
uniform float TiltStrength;
uniform float opacity;
void main() {
    vec2 uv = textureCoordinate;
    float d = abs(uv.y - Anchor);
    float r = d * TiltStrength / max(BufferHeight, 1.0) * 100.0;
    vec4 sum = vec4(0.0);
    for (int i = -3; i <= 3; i++) { sum += texture2D(inputImageTexture, uv + vec2(float(i) * r / max(BufferWidth, 1.0), 0.0)); }
    vec4 c = texture2D(inputImageTexture, uv);
    gl_FragColor = mix(c, sum / 7.0, opacity);
}
