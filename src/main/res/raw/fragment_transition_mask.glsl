precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D firstImage;
uniform sampler2D secondImage;
uniform float progress;
// the wipe's direction: (1, 0) across, (0, 1) down
uniform vec4 mask;
void main() {
    vec4 a = texture2D(firstImage, vTextureCoord);
    vec4 b = texture2D(secondImage, vTextureCoord);
    float pos = dot(vTextureCoord, mask.xy);
    gl_FragColor = pos < progress ? b : a;
}
