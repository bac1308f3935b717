attribute vec4 position;
attribute vec4 inputTextureCoordinate;
uniform mat4 vMatrix;
varying vec2 textureCoordinate;
void main() {
    gl_Position = vMatrix * position;
    textureCoordinate = inputTextureCoordinate.xy;
}
