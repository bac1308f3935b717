precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float progress;
uniform float blurSpanStrength;
void main() {
    vec4 sum = vec4(0.0);
    float k = blurSpanStrength * sin(progress * 3.14159265);
    for (int i = -4; i <= 4; i++) {
        sum += texture2D(inputImageTexture1, textureCoordinate + vec2(float(i) * k, 0.0));
    }
    gl_FragColor = sum / 9.0;
}
