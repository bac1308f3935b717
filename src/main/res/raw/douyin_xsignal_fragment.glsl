precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float uTime;
uniform float imageWidth;
uniform float imageHeight;
float rand(vec2 co) { return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453); }
void main() {
    float n = rand(vec2(floor(textureCoordinate.y * imageHeight / 8.0), floor(uTime * 20.0)));
    vec2 uv = textureCoordinate + vec2((n - 0.5) * 0.04, 0.0);
    vec4 c = texture2D(inputImageTexture, uv);
    vec4 s = texture2D(inputImageTexture2, textureCoordinate);
    gl_FragColor = vec4(mix(c.rgb, s.rgb, s.a * 0.5), c.a);
}
