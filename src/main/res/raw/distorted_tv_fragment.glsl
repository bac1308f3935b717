precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float iTime;
uniform float vertJerkOpt;
uniform float vertMovementOpt;
uniform float bottomStaticOpt;
uniform float scalinesOpt;
uniform float rgbOffsetOpt;
uniform float horzFuzzOpt;
float rand(vec2 co) { return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453); }
void main() {
    float t = iTime;
    vec2 uv = textureCoordinate;
    uv.y = fract(uv.y + vertMovementOpt * t * 0.1 + vertJerkOpt * step(0.98, rand(vec2(floor(t * 10.0), 1.0))) * 0.05);
    uv.x += horzFuzzOpt * (rand(vec2(uv.y * 100.0, t)) - 0.5) * 0.01;
    float r = texture2D(inputImageTexture, uv + vec2(rgbOffsetOpt * 0.005, 0.0)).r;
    vec4 g = texture2D(inputImageTexture, uv);
    float b = texture2D(inputImageTexture, uv - vec2(rgbOffsetOpt * 0.005, 0.0)).b;
    vec3 col = vec3(r, g.g, b);
    col *= 1.0 - scalinesOpt * 0.3 * (0.5 + 0.5 * sin(uv.y * 800.0));
    col += bottomStaticOpt * step(0.95, uv.y) * rand(uv + t) * 0.5;
    gl_FragColor = vec4(col, g.a);
}
