precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D maskTexture;
uniform int inputWidth;
uniform int inputHeight;
uniform float itime;
uniform float slider_value;
void main() {
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    vec4 m = texture2D(maskTexture, vec2(textureCoordinate.x, fract(textureCoordinate.y + itime * 0.0005)));
    float g = dot(c.rgb, vec3(0.299, 0.587, 0.114));
    vec3 film = mix(c.rgb, vec3(g) * vec3(1.05, 1.0, 0.9), 0.5);
    gl_FragColor = vec4(mix(film, m.rgb, m.a * slider_value), c.a);
}
