precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float alpha;
float rand(vec2 co) { return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453); }
void main() {
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    float n = rand(textureCoordinate * 100.0);
    gl_FragColor = vec4(mix(c.rgb, vec3(n), alpha), c.a);
}
