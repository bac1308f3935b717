precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float progress;
uniform vec2 direct;
uniform float moveprogress;
void main() {
    vec2 uv = textureCoordinate + direct * moveprogress;
    vec2 f = fract(uv);
    vec4 a = texture2D(inputImageTexture1, f);
    vec4 b = texture2D(inputImageTexture2, f);
    float inB = step(1.0, max(abs(floor(uv.x)), abs(floor(uv.y))));
    gl_FragColor = mix(a, b, inB);
}
