precision mediump float;
varying vec2 aCoordinate;
uniform sampler2D vTexture;
uniform float progress;
uniform float vAberrationStrength;
uniform float vGlitchSize;
uniform float vVignetteStrength;
float rand(vec2 co) { return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453); }
void main() {
    vec4 c = texture2D(vTexture, aCoordinate);
    float n = rand(vec2(floor(aCoordinate.y / max(vGlitchSize, 0.001)), progress));
    vec2 uv = aCoordinate + vec2((n - 0.5) * vAberrationStrength * (1.0 - progress), 0.0);
    vec4 g = texture2D(vTexture, uv);
    float v = 1.0 - vVignetteStrength * length(aCoordinate - 0.5);
    gl_FragColor = vec4(g.rgb * v, g.a) * progress;
}
