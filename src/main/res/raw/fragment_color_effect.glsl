precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sourceImage;
// 512x512 table: 8x8 tiles of 64x64, one tile per blue level
uniform sampler2D lookupTable;
uniform float alpha;
void main() {
    vec4 c = texture2D(sourceImage, vTextureCoord);
    float blue = c.b * 63.0;
    vec2 q1 = vec2(mod(floor(blue), 8.0), floor(floor(blue) / 8.0));
    vec2 q2 = vec2(mod(ceil(blue), 8.0), floor(ceil(blue) / 8.0));
    vec2 t1 = q1 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * c.rg;
    vec2 t2 = q2 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * c.rg;
    vec4 n = mix(texture2D(lookupTable, t1), texture2D(lookupTable, t2), fract(blue));
    gl_FragColor = vec4(mix(c.rgb, n.rgb, alpha), c.a);
}
