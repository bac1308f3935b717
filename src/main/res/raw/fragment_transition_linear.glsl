precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D firstImage;
uniform sampler2D secondImage;
uniform float progress;
uniform vec4 mask;
void main() {
    vec4 a = texture2D(firstImage, vTextureCoord);
    vec4 b = texture2D(secondImage, vTextureCoord);
    if (progress < 0.5) {
        gl_FragColor = mix(a, mask, progress * 2.0);
    } else {
        gl_FragColor = mix(mask, b, (progress - 0.5) * 2.0);
    }
}
