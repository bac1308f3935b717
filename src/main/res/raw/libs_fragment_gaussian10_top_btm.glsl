precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float widthOffset;
uniform float heightOffset;
void main() {
    vec4 sum = vec4(0.0);
    float w[5];
    w[0] = 0.227027; w[1] = 0.1945946; w[2] = 0.1216216; w[3] = 0.054054; w[4] = 0.016216;
    sum += texture2D(inputImageTexture, textureCoordinate) * w[0];
    for (int i = 1; i < 5; i++) {
        vec2 o = vec2(widthOffset, heightOffset) * float(i);
        sum += texture2D(inputImageTexture, textureCoordinate + o) * w[i];
        sum += texture2D(inputImageTexture, textureCoordinate - o) * w[i];
    }
    gl_FragColor = sum;
}
