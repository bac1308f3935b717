precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D inputImageTexture;
uniform float iTime;
uniform float glitchFactor;
uniform float rgbGlitchFactor;
float rand(vec2 co) { return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453); }
void main() {
    float jitter = (rand(vec2(floor(vTextureCoord.y * 80.0), floor(iTime * 20.0))) - 0.5) * glitchFactor;
    vec2 uv = vTextureCoord + vec2(jitter, 0.0);
    vec4 c = texture2D(inputImageTexture, uv);
    float r = texture2D(inputImageTexture, uv + vec2(rgbGlitchFactor, 0.0)).r;
    float b = texture2D(inputImageTexture, uv - vec2(rgbGlitchFactor, 0.0)).b;
    gl_FragColor = vec4(r, c.g, b, c.a);
}
