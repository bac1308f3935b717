precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec2 iResolution;
uniform float iTime;
void main() {
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    float p = 0.5 + 0.5 * sin(iTime * 6.2831853);
    gl_FragColor = vec4(mix(c.rgb, c.rgb * vec3(1.2, 0.85, 0.9), p), c.a);
}
