precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sourceImage;
// 0 brightness, 1 contrast, 2 saturation, 3 temperature, 4 hue, 5 shade, 6 highlight
uniform float values[7];
void main() {
    vec4 c = texture2D(sourceImage, vTextureCoord);
    vec3 rgb = c.rgb + values[0];
    rgb = (rgb - 0.5) * values[1] + 0.5;
    float lum = dot(rgb, vec3(0.299, 0.587, 0.114));
    rgb = mix(vec3(lum), rgb, values[2]);
    rgb += vec3(values[3], 0.0, -values[3]);
    rgb += vec3(0.0, values[4], 0.0);
    float shadow = 1.0 - smoothstep(0.0, 0.5, lum);
    float light = smoothstep(0.5, 1.0, lum);
    rgb += shadow * values[5] + light * values[6] * 0.25;
    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);
}
