precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float iTime;
void main() {
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    float f = 0.5 + 0.5 * sin(iTime * 12.0);
    gl_FragColor = vec4(c.rgb + vec3(0.4) * f, c.a);
}
