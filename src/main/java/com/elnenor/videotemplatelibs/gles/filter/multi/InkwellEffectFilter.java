/*
 * Turns the picture into grey in a fragment shader and stretches that grey away from 0.5 by a
 * factor that depends on a level, keeping alpha. onInit finds the uniform location once, and
 * onDrawStart uploads the level before each draw.
 */
package com.elnenor.videotemplatelibs.gles.filter.multi;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gl.BaseGlFilter;

/**
 * Inkwell: black and white with raised contrast.
 */
public class InkwellEffectFilter extends BaseGlFilter {

    /**
     * Luma is taken with weights 0.299, 0.587 and 0.114. It is then stretched around 0.5 by 1 +
     * 0.5 × level. With level 1 the factor is 1.5, so a luma of 0.7 becomes 0.2 × 1.5 + 0.5 = 0.8,
     * and a luma of 0.9 becomes 1.1, which clamps to 1.0.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float level;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n" +
            "    l = clamp((l - 0.5) * (1.0 + 0.5 * level) + 0.5, 0.0, 1.0);\n" +
            "    gl_FragColor = vec4(vec3(l), c.a);\n" +
            "}\n";

    /**
     * The default of 1 gives a stretch of 1.5. Level 0 gives plain grey with no stretch, and level
     * -2 makes the factor 0, so every pixel becomes 0.5.
     */
    private float level = 1f;
    private int levelLocation;

    public InkwellEffectFilter(Context context) {
        super(context, null, FRAGMENT_SHADER);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.INKWELL;
    }

    @Override
    protected void onInit() {
        super.onInit();
        levelLocation = GLES20.glGetUniformLocation(programId, "level");
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        GLES20.glUniform1f(levelLocation, level);
    }
}
