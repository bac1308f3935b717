/*
 * Drives an expansion effect. setIntensity turns intensity into a progress value over a 1000-unit
 * period, and onDrawStart uploads it together with a fixed multiple of 1.3. Only the material
 * sampler is looked up, so the material texture sits on unit 1.
 */
package com.elnenor.videotemplatelibs.gles.filter.pip;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

import app.resources.ShaderRes;

public class PipExpansionFilter extends PipBaseFilter {

    private int multipleLocation;
    private int progressLocation;
    private float progress;

    public PipExpansionFilter(Context context) {
        super(context, GlUtil2.readResourceAsString(context, ShaderRes.videolib_vertex_pip_expansion),
                GlUtil2.readResourceAsString(context, ShaderRes.videolib_fragment_pip_expansion));
    }

    @Override
    public void setIntensity(float intensity) {
        super.setIntensity(intensity);
        // Example with time 0: intensity 500 gives 0.5 and progress 0.5. Intensity 1500 gives i =
        // 1, so progress is pinned to 1. Only the first period animates; a negative difference
        // keeps its negative fraction.
        progress = (this.intensity - time) / nextFrameIndex();
        float rad = progress;
        int i = (int) rad;
        rad = rad - i;
        if (i >= 1) {
            rad = 1;
        }
        progress = rad;
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.PIP_DYN_EXPANSION;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        GLES20.glUniform1f(multipleLocation, 1.3f);
        GLES20.glUniform1f(progressLocation, progress);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Looked up after super.onInit, so programId already refers to this filter's program.
        loadTextureLocation("lookupImageTexture");
        multipleLocation = GLES20.glGetUniformLocation(programId, "multiple");
        progressLocation = GLES20.glGetUniformLocation(programId, "progress");
    }
}
