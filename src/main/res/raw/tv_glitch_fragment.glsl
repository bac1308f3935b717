precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float iTime;
float rand(vec2 co) { return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453); }
void main() {
    vec2 uv = textureCoordinate;
    uv.x += (rand(vec2(floor(uv.y * 50.0), floor(iTime * 10.0))) - 0.5) * 0.03;
    vec4 c = texture2D(inputImageTexture, uv);
    c.rgb *= 0.9 + 0.1 * sin(uv.y * 600.0 + iTime * 30.0);
    gl_FragColor = c;
}
