/*
 * Alternates every half unit of time between an inverted picture and a channel-rotated copy
 * shifted to the right. onInit fetches the iTime location after the superclass setup, and
 * onDrawStart uploads the time value each frame.
 */
package com.elnenor.videotemplatelibs.gles.filter.effects;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gpu.BaseGlFilter;

/**
 * Weird: colours inverted and shifted in turn.
 */
public class WeirdEffectFilter extends BaseGlFilter {

    /**
     * k is 0 while fract(iTime) < 0.5, which gives 1 − rgb. From 0.5 on, k is 1, which gives the
     * .gbr swizzle of the sample 0.02 to the right. Alpha always comes from the unshifted sample.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float iTime;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float k = step(0.5, fract(iTime));\n" +
            "    vec3 shifted = texture2D(inputImageTexture, textureCoordinate + vec2(0.02, 0.0)).gbr;\n" +
            "    gl_FragColor = vec4(mix(1.0 - c.rgb, shifted, k), c.a);\n" +
            "}\n";

    private int iTimeLocation;

    public WeirdEffectFilter(Context context) {
        super(context, null, FRAGMENT_SHADER);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.WEIRD;
    }

    @Override
    protected void onInit() {
        super.onInit();
        iTimeLocation = GLES20.glGetUniformLocation(programId, "iTime");
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // (intensity − time) / 1000, so a change of 500 always flips the mode.
        GLES20.glUniform1f(iTimeLocation, (intensity - time) / 1000f);
    }
}
