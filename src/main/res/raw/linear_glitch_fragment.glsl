precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float iTime;
uniform float vAberrationStrength;
uniform float vGlitchSize;
uniform float vVignetteStrength;
float rand(vec2 co) { return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453); }
void main() {
    float n = rand(vec2(floor(textureCoordinate.y / max(vGlitchSize, 0.001)), floor(iTime * 20.0)));
    vec2 uv = textureCoordinate + vec2((n - 0.5) * vAberrationStrength, 0.0);
    vec4 g = texture2D(inputImageTexture, uv);
    float r = texture2D(inputImageTexture, uv + vec2(vAberrationStrength * 0.5, 0.0)).r;
    float v = 1.0 - vVignetteStrength * length(textureCoordinate - 0.5);
    gl_FragColor = vec4(vec3(r, g.gb) * v, g.a);
}
