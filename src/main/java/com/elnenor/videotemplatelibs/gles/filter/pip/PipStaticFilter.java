/*
 * Draws a still composite of a mask and a material texture, with a fixed multiple of 1.3 sent on
 * every draw.
 */
package com.elnenor.videotemplatelibs.gles.filter.pip;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

import app.resources.ShaderRes;

/**
 * @desc 静止
 */
public class PipStaticFilter extends PipBaseFilter {

    private int multipleLocation;

    public PipStaticFilter(Context context) {
        super(context, GlUtil2.readResourceAsString(context, ShaderRes.videolib_vertex_pip_static),
                GlUtil2.readResourceAsString(context, ShaderRes.videolib_fragment_pip_static));
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.PIP_STATIC;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        GLES20.glUniform1f(multipleLocation, 1.3f);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Both samplers are looked up, so PipBaseFilter puts the mask on unit 1 and the material
        // on unit 2.
        loadMaskLocation("maskImageTexture");
        loadTextureLocation("lookupImageTexture");
        multipleLocation = GLES20.glGetUniformLocation(programId, "multiple");
    }
}
