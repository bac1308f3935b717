/*
 * Passes the raw, unscaled intensity to the iTime uniform of the dazzling_fragment shader on every
 * draw. Unlike most effects here, its default constructor also reads the vertex shader from the
 * videolibs_default_vertex resource instead of an inline string.
 */
package com.elnenor.videotemplatelibs.gles.filter.effects;

import android.content.Context;
import android.opengl.GLES20;

import app.resources.ShaderRes;
import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gpu.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

public class DazzlingFilter extends BaseGlFilter {
    private int timeLocation;

    public DazzlingFilter(Context context) {
        this(context, GlUtil2.readResourceAsString(context, ShaderRes.videolibs_default_vertex),
                GlUtil2.readResourceAsString(context, ShaderRes.dazzling_fragment));
    }

    public DazzlingFilter(Context context, String vertexSrc, String fragmentSrc) {
        super(context, vertexSrc, fragmentSrc);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.DAZZLING;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // No division by 1000 here, so an intensity of 2500 reaches the shader as 2500.0.
        GLES20.glUniform1f(timeLocation, intensity);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The lookup uses programId, so it must follow super.onInit.
        timeLocation = GLES20.glGetUniformLocation(programId, "iTime");
    }
}
