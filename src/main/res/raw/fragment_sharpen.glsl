precision mediump float;
uniform sampler2D sourceImage;
uniform float values[1];
varying vec2 vTextureCoord;
varying vec2 leftTextureCoordinate;
varying vec2 rightTextureCoordinate;
varying vec2 topTextureCoordinate;
varying vec2 bottomTextureCoordinate;
void main() {
    vec4 c = texture2D(sourceImage, vTextureCoord);
    vec3 l = texture2D(sourceImage, leftTextureCoordinate).rgb;
    vec3 r = texture2D(sourceImage, rightTextureCoordinate).rgb;
    vec3 t = texture2D(sourceImage, topTextureCoordinate).rgb;
    vec3 b = texture2D(sourceImage, bottomTextureCoordinate).rgb;
    float center = 1.0 + 4.0 * values[0];
    gl_FragColor = vec4(c.rgb * center - (l + r + t + b) * values[0], c.a);
}
