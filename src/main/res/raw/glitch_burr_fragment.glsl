precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float iTime;
uniform float glitchFactor;
uniform float rgbGlitchFactor;
float rand(vec2 co) { return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453); }
void main() {
    float n = rand(vec2(floor(textureCoordinate.y * 30.0), floor(iTime * 15.0)));
    vec2 uv = textureCoordinate + vec2((n - 0.5) * glitchFactor, 0.0);
    vec4 g = texture2D(inputImageTexture, uv);
    float r = texture2D(inputImageTexture, uv + vec2(rgbGlitchFactor, 0.0)).r;
    float b = texture2D(inputImageTexture, uv - vec2(rgbGlitchFactor, 0.0)).b;
    gl_FragColor = vec4(r, g.g, b, g.a);
}
