precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D firstImage;
uniform sampler2D secondImage;
uniform float progress;
uniform vec4 mask;
void main() {
    // The mask colour grows as a circle from the centre over the first picture, then the second
    // picture grows the same way out of the mask. 0.7072 is the centre-to-corner distance.
    float d = distance(vTextureCoord, vec2(0.5, 0.5)) / 0.7072;
    vec4 a = texture2D(firstImage, vTextureCoord);
    vec4 b = texture2D(secondImage, vTextureCoord);
    if (progress < 0.5) {
        gl_FragColor = d < progress * 2.0 ? mask : a;
    } else {
        gl_FragColor = d < (progress - 0.5) * 2.0 ? b : mask;
    }
}
