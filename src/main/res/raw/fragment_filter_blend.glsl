precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sourceImage;
uniform sampler2D layer0;
uniform sampler2D layer1;
uniform sampler2D layer2;
uniform sampler2D layer3;
// per layer: blend mode (1 normal, 2 multiply, 3 screen, 4 overlay, 5 darken, 6 lighten, 7 add)
uniform int modes[4];
uniform float opacities[4];
uniform int layerCount;
uniform float alpha;
// the part of the picture the filter covers: range.x to range.y down the picture (across it when rotated)
uniform vec2 range;
uniform float rotated;
bool inRange(vec2 tc) {
    float p = rotated > 0.5 ? tc.x : 1.0 - tc.y;
    return p >= range.x && p <= range.y;
}

vec3 blendOf(vec3 b, vec3 s, int mode) {
    if (mode == 2) return b * s;
    if (mode == 3) return 1.0 - (1.0 - b) * (1.0 - s);
    if (mode == 4) return mix(2.0 * b * s, 1.0 - 2.0 * (1.0 - b) * (1.0 - s), step(0.5, b));
    if (mode == 5) return min(b, s);
    if (mode == 6) return max(b, s);
    if (mode == 7) return min(b + s, 1.0);
    return s;
}

vec3 apply(vec3 b, vec4 layer, int mode, float opacity) {
    return mix(b, blendOf(b, layer.rgb, mode), layer.a * opacity);
}

void main() {
    vec4 c = texture2D(sourceImage, vTextureCoord);
    vec3 rgb = c.rgb;
    if (layerCount > 0) rgb = apply(rgb, texture2D(layer0, vTextureCoord), modes[0], opacities[0]);
    if (layerCount > 1) rgb = apply(rgb, texture2D(layer1, vTextureCoord), modes[1], opacities[1]);
    if (layerCount > 2) rgb = apply(rgb, texture2D(layer2, vTextureCoord), modes[2], opacities[2]);
    if (layerCount > 3) rgb = apply(rgb, texture2D(layer3, vTextureCoord), modes[3], opacities[3]);
    if (!inRange(vTextureCoord)) { gl_FragColor = c; return; }
    gl_FragColor = vec4(mix(c.rgb, rgb, alpha), c.a);
}
