/*
 * Overlays white dots that scroll vertically through three layers of a hashed grid, each layer
 * finer and faster than the last. onInit looks up the iTime uniform after the superclass setup.
 * onDrawStart uploads the time value before each draw, which moves the grids.
 */
package com.elnenor.videotemplatelibs.gles.filter.effect.particle;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.effect.BaseGlFilter;

/**
 * Light snow falling over the picture.
 */
public class LightSnowEffectFilter extends BaseGlFilter {

    /**
     * Layer k uses 20, 35 or 50 cells per unit and scrolls 1, 2 or 3 cells per unit of iTime. Each
     * cell holds one dot of radius 0.08 cell at a hashed position, drawn only where the hash of
     * cell + k is at least 0.7. The summed layers are clamped to 1 before blending toward white,
     * and the source alpha is kept.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float iTime;\n" +
            "float rand(vec2 co) { return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453); }\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float snow = 0.0;\n" +
            "    for (int k = 0; k < 3; k++) {\n" +
            "        float scale = 20.0 + float(k) * 15.0;\n" +
            "        vec2 uv = textureCoordinate * scale + vec2(0.0, iTime * (1.0 + float(k)));\n" +
            "        vec2 cell = floor(uv);\n" +
            "        vec2 p = fract(uv) - vec2(rand(cell), rand(cell + 7.0));\n" +
            "        snow += smoothstep(0.08, 0.0, length(p)) * step(0.7, rand(cell + float(k)));\n" +
            "    }\n" +
            "    gl_FragColor = vec4(mix(c.rgb, vec3(1.0), clamp(snow, 0.0, 1.0)), c.a);\n" +
            "}\n";

    private int iTimeLocation;

    public LightSnowEffectFilter(Context context) {
        super(context, null, FRAGMENT_SHADER);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.LIGHT_SNOW;
    }

    @Override
    protected void onInit() {
        super.onInit();
        iTimeLocation = GLES20.glGetUniformLocation(programId, "iTime");
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // (intensity − time) / 1000; a larger value moves each layer further.
        GLES20.glUniform1f(iTimeLocation, (intensity - time) / 1000f);
    }
}
