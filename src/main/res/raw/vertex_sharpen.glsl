uniform mat4 uMVPMatrix;
uniform mat4 uTexMatrix;
attribute vec4 aPosition;
attribute vec4 aTextureCoord;
uniform float imageWidthFactor;
uniform float imageHeightFactor;
varying vec2 vTextureCoord;
varying vec2 leftTextureCoordinate;
varying vec2 rightTextureCoordinate;
varying vec2 topTextureCoordinate;
varying vec2 bottomTextureCoordinate;
void main() {
    gl_Position = uMVPMatrix * aPosition;
    vec2 tc = (uTexMatrix * aTextureCoord).xy;
    vec2 w = vec2(imageWidthFactor, 0.0);
    vec2 h = vec2(0.0, imageHeightFactor);
    vTextureCoord = tc;
    leftTextureCoordinate = tc - w;
    rightTextureCoordinate = tc + w;
    topTextureCoordinate = tc + h;
    bottomTextureCoordinate = tc - h;
}
