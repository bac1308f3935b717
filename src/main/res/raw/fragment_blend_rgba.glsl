precision mediump float;
varying vec2 aCoordinate;
uniform sampler2D vTexture;
uniform sampler2D maskTexture;
uniform float mask_opacity;
void main() {
    vec4 b = texture2D(vTexture, aCoordinate);
    vec4 m = texture2D(maskTexture, aCoordinate);
    vec3 c = clamp(m.rgb * m.a + b.rgb * (1.0 - m.a), 0.0, 1.0);
    gl_FragColor = vec4(mix(b.rgb, c, m.a * mask_opacity), b.a);
}
