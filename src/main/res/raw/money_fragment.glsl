precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float iTime;
void main() {
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));
    float line = 0.5 + 0.5 * sin((textureCoordinate.x + textureCoordinate.y) * 300.0 + iTime);
    gl_FragColor = vec4(vec3(0.45, 0.6, 0.35) * l * (0.8 + 0.2 * line), c.a);
}
