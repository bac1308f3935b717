precision mediump float;
uniform sampler2D sourceImage;
varying vec2 vTextureCoord;
varying vec2 vBlurCoords[5];
void main() {
    vec4 sum = texture2D(sourceImage, vBlurCoords[0]) * 0.0545;
    sum += texture2D(sourceImage, vBlurCoords[1]) * 0.2442;
    sum += texture2D(sourceImage, vBlurCoords[2]) * 0.4026;
    sum += texture2D(sourceImage, vBlurCoords[3]) * 0.2442;
    sum += texture2D(sourceImage, vBlurCoords[4]) * 0.0545;
    gl_FragColor = sum;
}
