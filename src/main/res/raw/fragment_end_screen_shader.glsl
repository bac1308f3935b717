precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sourceImage;
uniform float progress;
uniform vec4 mask;
void main() {
    vec4 c = texture2D(sourceImage, vTextureCoord);
    gl_FragColor = mix(c, mask, progress);
}
