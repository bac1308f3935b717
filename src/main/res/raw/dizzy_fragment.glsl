precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float iTime;
uniform float vOffset;
void main() {
    vec2 o = vOffset * vec2(sin(iTime * 6.2831853), cos(iTime * 6.2831853));
    vec4 a = texture2D(inputImageTexture, textureCoordinate);
    vec4 b = texture2D(inputImageTexture, textureCoordinate + o);
    vec4 d = texture2D(inputImageTexture, textureCoordinate - o);
    gl_FragColor = vec4(b.r, a.g, d.b, a.a);
}
