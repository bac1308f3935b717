/*
 * Darkens the picture by distance from its centre while keeping the source alpha. It has no
 * uniforms of its own, so its onInit and onDrawStart only run the superclass steps.
 */
package com.elnenor.videotemplatelibs.gles.filter.effect.filters;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.effect.BaseGlFilter;

/**
 * Darkened corners.
 */
public class VignetteEffectFilter extends BaseGlFilter {

    /**
     * The colour is scaled by smoothstep(0.8, 0.3, d), where d is the distance from (0.5, 0.5).
     * The edge midpoints lie at d = 0.5 and the corners at about 0.707.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float d = distance(textureCoordinate, vec2(0.5));\n" +
            "    gl_FragColor = vec4(c.rgb * smoothstep(0.8, 0.3, d), c.a);\n" +
            "}\n";


    public VignetteEffectFilter(Context context) {
        super(context, null, FRAGMENT_SHADER);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.VIGNETTE;
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
    }
}
