attribute vec4 vPosition;
attribute vec2 vCoordinate;
uniform mat4 vMatrix;
uniform mat4 vFrMatrix;
varying vec2 aCoordinate;
void main() {
    gl_Position = vMatrix * vPosition;
    aCoordinate = (vFrMatrix * vec4(vCoordinate, 0.0, 1.0)).xy;
}
