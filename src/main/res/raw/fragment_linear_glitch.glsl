precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D inputImageTexture;
uniform float iTime;
uniform float vVignetteStrength;
uniform float vAberrationStrength;
uniform float vGlitchSize;
float rand(vec2 co) { return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453); }
void main() {
    float band = floor(vTextureCoord.y / max(vGlitchSize, 0.001));
    float shift = (rand(vec2(band, floor(iTime * 15.0))) - 0.5) * vAberrationStrength;
    vec4 c = texture2D(inputImageTexture, vTextureCoord + vec2(shift, 0.0));
    float r = texture2D(inputImageTexture, vTextureCoord + vec2(shift + vAberrationStrength, 0.0)).r;
    float d = distance(vTextureCoord, vec2(0.5));
    float vignette = 1.0 - vVignetteStrength * d * d;
    gl_FragColor = vec4(vec3(r, c.g, c.b) * vignette, c.a);
}
