precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D firstImage;
uniform sampler2D secondImage;
uniform float progress;
uniform float alpha;
void main() {
    vec4 a = texture2D(firstImage, vTextureCoord);
    vec4 b = texture2D(secondImage, vTextureCoord);
    gl_FragColor = mix(a, b, clamp(alpha, 0.0, 1.0));
}
