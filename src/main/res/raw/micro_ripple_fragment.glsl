precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float centerX;
uniform float centerY;
uniform float maxWidth;
uniform float rippleCount;
uniform float rippleHeight;
uniform float time;
uniform float videoWidth;
uniform float videoHeight;
void main() {
    vec2 p = textureCoordinate * vec2(videoWidth, videoHeight);
    vec2 d = p - vec2(centerX, centerY);
    float dist = length(d);
    float w = time * maxWidth;
    float k = step(dist, w) * sin((dist - w) / max(maxWidth, 1.0) * rippleCount * 6.2831853) * rippleHeight * (1.0 - time);
    vec2 uv = (p + normalize(d + 0.0001) * k) / vec2(videoWidth, videoHeight);
    gl_FragColor = texture2D(inputImageTexture, uv);
}
