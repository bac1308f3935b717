/*
 * Blurs each frame with normalized Gaussian weights over a 9 x 9 set of taps spaced two texels
 * apart. onInit caches the texelSize location, and onDrawStart fills it from the size given to
 * setSize. The base's draw calls onDrawStart only after making the program current and binding the
 * input texture.
 */
package com.elnenor.videotemplatelibs.gles.filter.effect.filters;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.effect.BaseGlFilter;

/**
 * Gaussian blur over a 9 x 9 neighbourhood.
 */
public class GaussianBlurEffectFilter extends BaseGlFilter {

    /**
     * Each weight is exp(-(i*i + j*j) / 8), e.g. 1.0 at the centre and about 0.135 at i 4, j 0;
     * dividing by total keeps overall brightness, and the taps reach 8 texels each way.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 texelSize;\n" +
            "void main() {\n" +
            "    vec4 sum = vec4(0.0);\n" +
            "    float total = 0.0;\n" +
            "    for (int i = -4; i <= 4; i++) {\n" +
            "        for (int j = -4; j <= 4; j++) {\n" +
            "            float w = exp(-float(i * i + j * j) / 8.0);\n" +
            "            sum += texture2D(inputImageTexture, textureCoordinate + vec2(float(i), float(j)) * texelSize * 2.0) * w;\n" +
            "            total += w;\n" +
            "        }\n" +
            "    }\n" +
            "    gl_FragColor = sum / total;\n" +
            "}\n";

    private int texelSizeLocation;

    public GaussianBlurEffectFilter(Context context) {
        super(context, null, FRAGMENT_SHADER);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.GAUSSIAN_BLUR;
    }

    @Override
    protected void onInit() {
        super.onInit();
        texelSizeLocation = GLES20.glGetUniformLocation(programId, "texelSize");
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // Math.max(..., 1) avoids dividing by zero before setSize; e.g. width 720 gives a step of
        // 1/720 per texel.
        GLES20.glUniform2f(texelSizeLocation, 1f / Math.max(width, 1), 1f / Math.max(height, 1));
    }
}
