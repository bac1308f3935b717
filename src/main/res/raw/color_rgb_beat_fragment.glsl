precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float iTime;
void main() {
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    int k = int(mod(floor(iTime * 3.0), 3.0));
    vec3 m = k == 0 ? vec3(1.0, 0.3, 0.3) : (k == 1 ? vec3(0.3, 1.0, 0.3) : vec3(0.3, 0.3, 1.0));
    gl_FragColor = vec4(c.rgb * m, c.a);
}
