/*
 * Changes colour saturation in a fragment shader by blending each pixel between its own luminance
 * grey and its original colour, leaving alpha alone. The uniform location is fetched once in
 * onInit, and the level is written before every draw in onDrawStart.
 */
package com.elnenor.videotemplatelibs.gles.filter.multi;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gl.BaseGlFilter;

/**
 * Saturation: mixes from grey (0) to the picture (1) and beyond.
 */
public class SaturationEffectFilter extends BaseGlFilter {

    /**
     * mix(l, c, level) equals l + (c - l) × level: 0 gives grey, 1 gives the input, and values
     * above 1 push colours further from grey. For example, with a luminance of 0.4, a channel of
     * 0.6 and level 2, the channel becomes 0.4 + 0.2 × 2 = 0.8; results are clamped to 0..1.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float level;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float l = dot(c.rgb, vec3(0.2125, 0.7154, 0.0721));\n" +
            "    gl_FragColor = vec4(clamp(mix(vec3(l), c.rgb, level), 0.0, 1.0), c.a);\n" +
            "}\n";

    /**
     * The default of 1 returns each pixel's original colour.
     */
    private float level = 1f;
    private int levelLocation;

    public SaturationEffectFilter(Context context) {
        super(context, null, FRAGMENT_SHADER);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.SATURATION;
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
