attribute vec4 position;
attribute vec4 inputTextureCoordinate;
uniform mat4 vMatrix;
uniform mat4 uRotateMatrix;
uniform mat4 uScaleMatrix;
varying vec2 textureCoordinate;
void main() {
    gl_Position = vMatrix * position;
    vec4 c = uRotateMatrix * uScaleMatrix * vec4(inputTextureCoordinate.xy - 0.5, 0.0, 1.0);
    textureCoordinate = c.xy + 0.5;
}
