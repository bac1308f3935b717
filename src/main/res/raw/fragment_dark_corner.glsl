precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sourceImage;
uniform sampler2D darkenCornerImage;
uniform float values[1];
void main() {
    vec4 c = texture2D(sourceImage, vTextureCoord);
    float shade = texture2D(darkenCornerImage, vTextureCoord).r;
    gl_FragColor = vec4(mix(c.rgb, c.rgb * shade, values[0]), c.a);
}
