precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D firstImage;
uniform sampler2D secondImage;
uniform float progress;
// the colour the clip fades into (black or white); a cut transition runs as two halves, the end of
// one clip fading into it (progress 0 to 1) and the start of the next out of it (1 to 0)
uniform vec4 mask;
void main() {
    vec4 a = texture2D(firstImage, vTextureCoord);
    gl_FragColor = mix(a, mask, clamp(progress, 0.0, 1.0));
}
