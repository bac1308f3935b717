precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float iTime;
float rand(vec2 co) { return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453); }
void main() {
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    float line = step(0.97, rand(vec2(floor(textureCoordinate.y * 200.0), floor(iTime * 20.0))));
    gl_FragColor = vec4(mix(c.rgb, vec3(rand(textureCoordinate + iTime)), line), c.a);
}
