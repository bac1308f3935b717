precision mediump float;
varying vec2 aCoordinate;
uniform sampler2D vTexture;
uniform float progress;
uniform float glitchFactor;
uniform float rgbGlitchFactor;
float rand(vec2 co) { return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453); }
void main() {
    vec4 c = texture2D(vTexture, aCoordinate);
    float n = rand(vec2(floor(aCoordinate.y * 40.0), progress));
    vec2 uv = aCoordinate + vec2((n - 0.5) * glitchFactor, 0.0);
    vec4 g = texture2D(vTexture, uv);
    float r = texture2D(vTexture, uv + vec2(rgbGlitchFactor, 0.0)).r;
    gl_FragColor = vec4(r, g.gba) * progress;
}
