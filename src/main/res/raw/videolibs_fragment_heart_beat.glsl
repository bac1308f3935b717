precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float INrate;
uniform float OUTrate;
uniform float opacity;
void main() {
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    vec4 i = texture2D(inputImageTexture, (textureCoordinate - 0.5) / max(INrate, 0.001) + 0.5);
    vec4 o = texture2D(inputImageTexture, (textureCoordinate - 0.5) / max(OUTrate, 0.001) + 0.5);
    gl_FragColor = mix(i, o, opacity);
}
