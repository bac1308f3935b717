attribute vec4 position;
attribute vec4 inputTextureCoordinate;
uniform mat4 uScaleMatrix;
varying vec2 textureCoordinate;
void main() {
    gl_Position = uScaleMatrix * position;
    textureCoordinate = inputTextureCoordinate.xy;
}
