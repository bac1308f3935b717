/*
 * Applies the wavy_twist_fragment shader resource with the default vertex shader resource, feeding
 * the inherited intensity to its iTime uniform; ScanVibrate2Filter uses it as the second of its
 * two filters.
 */
package com.elnenor.videotemplatelibs.gles.filter.glitch;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gpu.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

import app.resources.ShaderRes;

/**
 * Describe : 波纹扭曲
 */
public class WavyTwistFilter extends BaseGlFilter {
    private int timeLocation;

    public WavyTwistFilter(Context context) {
        // Shader sources are read from resources when the filter is constructed.
        this(context, GlUtil2.readResourceAsString(context, ShaderRes.videolibs_default_vertex), GlUtil2.readResourceAsString(context, ShaderRes.wavy_twist_fragment));
    }

    public WavyTwistFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.WAVYTWIST;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // iTime is re-sent on each draw, using the location found in onInit.
        GLES20.glUniform1f(timeLocation, intensity);
    }

    @Override
    protected void onInit() {
        super.onInit();
        timeLocation = GLES20.glGetUniformLocation(programId, "iTime");
    }
}
