precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D firstImage;
uniform sampler2D secondImage;
uniform float progress;
uniform vec4 mask;
void main() {
    // The mask colour grows as a circle from the centre over the clip as progress goes from 0 to 1
    // (the end of a clip), and shrinks back as it returns to 0 (the start of the next).
    // 0.7072 is the centre-to-corner distance.
    float d = distance(vTextureCoord, vec2(0.5, 0.5)) / 0.7072;
    vec4 a = texture2D(firstImage, vTextureCoord);
    gl_FragColor = d < progress ? mask : a;
}
