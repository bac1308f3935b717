/*
 * Feeds a single time value to a noise-line shader loaded with the default vertex shader from
 * resources. onInit resolves iTime, and onDrawStart uploads the raw intensity to it before each
 * draw. This class extends the BaseGlFilter from the gpu package, not the base package the
 * neighbouring filters import.
 */
package com.elnenor.videotemplatelibs.gles.filter.glitch;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gpu.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

import app.resources.ShaderRes;

/**
 * 雪花线条滤镜
 */

public class NoiseLineFilter extends BaseGlFilter {

    private int timeLocation;

    public NoiseLineFilter(Context context) {
        this(context,
                GlUtil2.readResourceAsString(context, ShaderRes.videolibs_default_vertex),
                GlUtil2.readResourceAsString(context, ShaderRes.noise_line_fragment)
        );
    }

    /**
     * A custom fragment shader needs an iTime uniform; otherwise the location is -1 and the upload
     * is ignored.
     */
    public NoiseLineFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.NOISELINE;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // intensity is sent unscaled, so the shader's speed follows whatever unit intensity is
        // given in.
        GLES20.glUniform1f(timeLocation, intensity);
    }

    @Override
    protected void onInit() {
        super.onInit();
        timeLocation = GLES20.glGetUniformLocation(programId, "iTime");
    }
}
