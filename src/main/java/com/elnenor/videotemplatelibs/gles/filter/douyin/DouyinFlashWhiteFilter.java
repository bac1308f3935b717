/*
 * Blends each frame toward white with a strength that peaks and then fades twice per unit of
 * iTime. Only a fragment shader goes to the base; onInit caches the iTime location and onDrawStart
 * uploads the elapsed value each draw.
 */
package com.elnenor.videotemplatelibs.gles.filter.douyin;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.base.BaseGlFilter;

/**
 * White flash on each beat, fading out.
 */
public class DouyinFlashWhiteFilter extends BaseGlFilter {

    /**
     * f falls from 1 to 0 over each half unit, and the white weight f * f * 0.8 is 80% at the
     * start; e.g. fract 0.5 gives f 0.5 and 20% white. Alpha is kept.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float iTime;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float f = 1.0 - fract(iTime * 2.0);\n" +
            "    gl_FragColor = vec4(mix(c.rgb, vec3(1.0), f * f * 0.8), c.a);\n" +
            "}\n";

    private int iTimeLocation;

    public DouyinFlashWhiteFilter(Context context) {
        super(context, null, FRAGMENT_SHADER);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.DOU_YIN_FLASH_WHITE;
    }

    @Override
    protected void onInit() {
        super.onInit();
        iTimeLocation = GLES20.glGetUniformLocation(programId, "iTime");
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        GLES20.glUniform1f(iTimeLocation, (intensity - time) / 1000f);
    }
}
