/*
 * Applies a fragment shader read from the tv_glitch_fragment resource, paired with the default
 * vertex shader resource, and drives its iTime uniform from the filter's intensity.
 */
package com.elnenor.videotemplatelibs.gles.filter.glitch;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gpu.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

import app.resources.ShaderRes;

public class TvGlitchFilter extends BaseGlFilter {

    private int timeLocation;

    public TvGlitchFilter(Context context){
        // Both shader sources are read from resources when the filter is constructed.
        this(context, GlUtil2.readResourceAsString(context, ShaderRes.videolibs_default_vertex), GlUtil2.readResourceAsString(context, ShaderRes.tv_glitch_fragment));
    }

    public TvGlitchFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.TVGLITCH;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // iTime takes the inherited intensity on each draw, using the location found in onInit.
        GLES20.glUniform1f(timeLocation, intensity);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Yields -1 if the shader has no active iTime, in which case the upload in onDrawStart is
        // ignored.
        timeLocation = GLES20.glGetUniformLocation(programId, "iTime");
    }
}
