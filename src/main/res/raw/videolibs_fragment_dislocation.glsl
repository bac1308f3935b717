precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float direction;
uniform float movement;
void main() {
    vec2 uv = textureCoordinate;
    float band = step(0.5, fract(direction < 0.5 ? uv.y * 4.0 : uv.x * 4.0));
    if (direction < 0.5) uv.x += (band * 2.0 - 1.0) * movement; else uv.y += (band * 2.0 - 1.0) * movement;
    gl_FragColor = texture2D(inputImageTexture, fract(uv));
}
