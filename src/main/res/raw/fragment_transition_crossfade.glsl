precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D firstImage;
uniform sampler2D secondImage;
uniform float progress;
void main() {
    // the outgoing clip fades into the incoming one
    gl_FragColor = mix(texture2D(firstImage, vTextureCoord), texture2D(secondImage, vTextureCoord), progress);
}
