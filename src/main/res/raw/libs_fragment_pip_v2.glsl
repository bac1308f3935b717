precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D table;
uniform float table_intensity;
uniform float x_size;
uniform float y_size;
void main() {
    vec2 uv = (textureCoordinate - 0.5) / vec2(x_size, y_size) + 0.5;
    vec4 fg = texture2D(inputImageTexture, uv);
    vec4 bg = texture2D(inputImageTexture, textureCoordinate);
    vec4 t = texture2D(table, vec2(dot(bg.rgb, vec3(0.299, 0.587, 0.114)), 0.5));
    bg.rgb = mix(bg.rgb, t.rgb, table_intensity);
    float inside = step(0.0, uv.x) * step(uv.x, 1.0) * step(0.0, uv.y) * step(uv.y, 1.0);
    gl_FragColor = mix(bg, fg, inside);
}
