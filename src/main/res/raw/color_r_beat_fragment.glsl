precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float iTime;
void main() {
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    float p = fract(iTime);
    gl_FragColor = vec4(mix(c.rgb, vec3(c.r, 0.0, 0.0), step(0.5, p)), c.a);
}
