/*
 * Drives a multiple-copies effect. setIntensity turns intensity into a progress value over a
 * 1000-unit period. onDrawStart uploads that progress together with a fixed multiple of 1.2 and
 * the aspect field. The material texture goes on unit 1 through PipBaseFilter.
 */
package com.elnenor.videotemplatelibs.gles.filter.pip;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

import app.resources.ShaderRes;

public class PipMultipleFilter extends PipBaseFilter {

    private int multipleLocation;
    private int progressLocation;
    private float progress;
    private float aspect;
    private int aspectLocation;

    public PipMultipleFilter(Context context) {
        super(context, GlUtil2.readResourceAsString(context, ShaderRes.videolib_vertex_pip_multiple),
                GlUtil2.readResourceAsString(context, ShaderRes.videolib_fragment_pip_multiple));
    }

    @Override
    public void setIntensity(float intensity) {
        super.setIntensity(intensity);
        // Example with time 0: intensity 250 gives progress 0.25, and any value of 1000 or more
        // gives 1, so the motion plays once and then holds.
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
        return GPUEffectFilterType.PIP_DYN_MULTIPLE;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        GLES20.glUniform1f(multipleLocation, 1.2f);
        GLES20.glUniform1f(progressLocation, progress);
        // Uploads the aspect field as it currently holds.
        GLES20.glUniform1f(aspectLocation, aspect);
    }

    @Override
    protected void onInit() {
        super.onInit();
        loadTextureLocation("lookupImageTexture");
        multipleLocation = GLES20.glGetUniformLocation(programId, "multiple");
        progressLocation = GLES20.glGetUniformLocation(programId, "progress");
        aspectLocation = GLES20.glGetUniformLocation(programId, "aspect");
    }
}
