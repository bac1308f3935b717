precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float direction;
uniform float lineWidth;
uniform float offset;
uniform float videoWidth;
uniform float videoHeight;
void main() {
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    float pos = direction < 0.5 ? textureCoordinate.y * videoHeight : textureCoordinate.x * videoWidth;
    float on = step(abs(pos - offset), lineWidth);
    gl_FragColor = vec4(mix(c.rgb, vec3(1.0) - c.rgb, on), c.a);
}
