/*
 * Feeds a time-driven fragment shader. onInit looks up iTime and iResolution, and onDrawStart
 * sends the raw intensity as iTime plus the current width and height as a vec2 before each draw.
 */
package com.elnenor.videotemplatelibs.gles.filter.glitch;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.base.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

import app.resources.ShaderRes;

/**
 * 容易脸红的效果
 */
public class BlushingFilter extends BaseGlFilter {

    private int timeLocation;
    private int resolutionLocation;

    public BlushingFilter(final Context context) {
        this(context,
                GlUtil2.readResourceAsString(context, ShaderRes.videolibs_default_vertex),
                GlUtil2.readResourceAsString(context, ShaderRes.blushing_fragment)
        );
    }

    public BlushingFilter(final Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.BLUSHING;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // intensity is sent unscaled, unlike the filters that divide by 1000.
        GLES20.glUniform1f(timeLocation, intensity);
        // A new two-element array is built on every draw from the current size, so a resize is
        // picked up on the next frame.
        float[] param2 = new float[2];
        param2[0] = width;
        param2[1] = height;
        setVec2Uniform(resolutionLocation, param2);
    }

    @Override
    protected void onInit() {
        super.onInit();
        timeLocation = GLES20.glGetUniformLocation(programId, "iTime");
        // These lookups need the linked program, so onInit must run before onDrawStart.
        resolutionLocation = GLES20.glGetUniformLocation(programId, "iResolution");
    }
}
