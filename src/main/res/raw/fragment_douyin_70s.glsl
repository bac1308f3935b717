precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D inputImageTexture;
uniform float iTime;
uniform float imageWidth;
uniform float imageHeight;
void main() {
    float jitter = sin(iTime * 12.0) * 2.0 / max(imageWidth, 1.0);
    vec4 c = texture2D(inputImageTexture, vTextureCoord);
    float r = texture2D(inputImageTexture, vTextureCoord + vec2(jitter, 0.0)).r;
    float b = texture2D(inputImageTexture, vTextureCoord - vec2(jitter, 0.0)).b;
    float line = 0.92 + 0.08 * sin(vTextureCoord.y * imageHeight * 1.5);
    gl_FragColor = vec4(vec3(r, c.g, b) * vec3(1.05, 0.95, 0.8) * line, c.a);
}
