precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float iTime;
void main() {
    float s = 1.0 + 0.05 * sin(iTime * 10.0);
    vec2 uv = (textureCoordinate - 0.5) / s + 0.5;
    vec4 c = texture2D(inputImageTexture, uv);
    gl_FragColor = vec4(c.rgb * (1.0 + 0.3 * abs(sin(iTime * 10.0))), c.a);
}
