precision mediump float;
varying vec2 aCoordinate;
uniform sampler2D vTexture;
uniform sampler2D maskTexture;
uniform float mask_opacity;
uniform sampler2D referenceTexture;
void main() {
    vec4 b = texture2D(vTexture, aCoordinate);
    vec4 m = texture2D(maskTexture, aCoordinate);
    vec4 r = texture2D(referenceTexture, aCoordinate);
    m = vec4(m.rgb, m.a * r.a);
    vec3 c = clamp(b.rgb, 0.0, 1.0);
    gl_FragColor = vec4(mix(b.rgb, c, m.a * mask_opacity), b.a);
}
