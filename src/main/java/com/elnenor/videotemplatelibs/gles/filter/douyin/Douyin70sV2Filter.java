/*
 * Shifts the whole picture up or down by a random amount that changes in steps over time, then
 * tints it half-way toward warm weighted colour sums. Only a fragment shader goes to the base;
 * onInit caches the iTime location and onDrawStart uploads the elapsed value before each draw.
 */
package com.elnenor.videotemplatelibs.gles.filter.douyin;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.base.BaseGlFilter;

/**
 * 70s film look with a vertical jitter of the whole picture.
 */
public class Douyin70sV2Filter extends BaseGlFilter {

    /**
     * floor(iTime * 12.0) keeps one offset for each twelfth of a unit, e.g. iTime 2.05 and 2.07
     * both fall in step 24; every pixel gets the same offset in -0.005..0.005 of the height, so
     * the frame jumps rather than warps.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float iTime;\n" +
            "float rand(vec2 co) { return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453); }\n" +
            "void main() {\n" +
            "    float jitter = (rand(vec2(floor(iTime * 12.0), 1.0)) - 0.5) * 0.01;\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate + vec2(0.0, jitter));\n" +
            "    vec3 sepia = vec3(dot(c.rgb, vec3(0.393, 0.769, 0.189)), dot(c.rgb, vec3(0.349, 0.686, 0.168)), dot(c.rgb, vec3(0.272, 0.534, 0.131)));\n" +
            "    gl_FragColor = vec4(mix(c.rgb, sepia, 0.5), c.a);\n" +
            "}\n";

    private int iTimeLocation;

    public Douyin70sV2Filter(Context context) {
        super(context, null, FRAGMENT_SHADER);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.DOU_YIN_70S_V2;
    }

    @Override
    protected void onInit() {
        super.onInit();
        iTimeLocation = GLES20.glGetUniformLocation(programId, "iTime");
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // For example, intensity 1300 and time 300 give iTime 1.0.
        GLES20.glUniform1f(iTimeLocation, (intensity - time) / 1000f);
    }
}
