/*
 * Blends green and blue from a slightly enlarged copy of the frame into the original while red
 * stays unchanged, with the enlargement cycling over time. Only a fragment shader goes to the
 * base; onInit caches the iTime location and onDrawStart uploads the elapsed value each draw.
 */
package com.elnenor.videotemplatelibs.gles.filter.douyin;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.base.BaseGlFilter;

/**
 * Ghosting: a delayed, enlarged, tinted copy over the picture.
 */
public class DouyinIllusionFilter extends BaseGlFilter {

    /**
     * s grows from 1.0 toward 1.1 over each unit of iTime and then snaps back; dividing the offset
     * from the centre by s enlarges the copy, e.g. fract 0.5 gives s 1.05. Green is an even mix,
     * and blue takes 70% from the copy.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float iTime;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float s = 1.0 + 0.1 * fract(iTime);\n" +
            "    vec4 g = texture2D(inputImageTexture, (textureCoordinate - 0.5) / s + 0.5);\n" +
            "    gl_FragColor = vec4(c.r, mix(c.g, g.g, 0.5), mix(c.b, g.b, 0.7), c.a);\n" +
            "}\n";

    private int iTimeLocation;

    public DouyinIllusionFilter(Context context) {
        super(context, null, FRAGMENT_SHADER);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.DOU_YIN_ILLUSION;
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
