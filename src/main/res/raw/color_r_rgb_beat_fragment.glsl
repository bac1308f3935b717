precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float iTime;
uniform float iRgbBeat;
void main() {
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    float p = fract(iTime);
    vec3 m = iRgbBeat > 0.5 ? vec3(0.5 + 0.5 * sin(iTime * 6.28), 0.5 + 0.5 * sin(iTime * 6.28 + 2.09), 0.5 + 0.5 * sin(iTime * 6.28 + 4.18)) : vec3(1.0, 0.2, 0.2);
    gl_FragColor = vec4(mix(c.rgb, c.rgb * m, step(0.5, p)), c.a);
}
