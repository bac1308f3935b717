precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D inputImageTexture;
uniform float iTime;
uniform float vFactor;
void main() {
    vec2 offset = vec2(sin(iTime * 6.0), cos(iTime * 6.0)) * 0.02 * vFactor;
    vec4 c = texture2D(inputImageTexture, vTextureCoord);
    vec4 ghost = texture2D(inputImageTexture, vTextureCoord + offset);
    gl_FragColor = mix(c, ghost, 0.4 * vFactor);
}
