precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sourceImage;
uniform sampler2D curveImage;
void main() {
    vec4 c = texture2D(sourceImage, vTextureCoord);
    float r = texture2D(curveImage, vec2(c.r, 0.5)).r;
    float g = texture2D(curveImage, vec2(c.g, 0.5)).g;
    float b = texture2D(curveImage, vec2(c.b, 0.5)).b;
    gl_FragColor = vec4(r, g, b, c.a);
}
