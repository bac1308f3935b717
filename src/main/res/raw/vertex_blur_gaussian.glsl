uniform mat4 uMVPMatrix;
uniform mat4 uTexMatrix;
attribute vec4 aPosition;
attribute vec4 aTextureCoord;
uniform vec2 offsetCoordinate;
varying vec2 vTextureCoord;
varying vec2 vBlurCoords[5];
void main() {
    gl_Position = uMVPMatrix * aPosition;
    vec2 tc = (uTexMatrix * aTextureCoord).xy;
    vTextureCoord = tc;
    vBlurCoords[0] = tc - offsetCoordinate * 2.0;
    vBlurCoords[1] = tc - offsetCoordinate;
    vBlurCoords[2] = tc;
    vBlurCoords[3] = tc + offsetCoordinate;
    vBlurCoords[4] = tc + offsetCoordinate * 2.0;
}
