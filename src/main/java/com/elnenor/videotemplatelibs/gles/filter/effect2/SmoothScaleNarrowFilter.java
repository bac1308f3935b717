/*
 * Drives the smoothstep scale shader with progress starting at 1 and falling toward 0, with a
 * constant scale of 1.3. Unlike the enlarge variants, progress falls on every draw regardless of
 * intensity. setIntensity's only effect on progress is to reset it to 1 when intensity drops.
 * isEnabled always returns false.
 */
package com.elnenor.videotemplatelibs.gles.filter.effect2;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.core.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.core.GlUtil2;
import app.resources.ShaderRes;

public class SmoothScaleNarrowFilter extends BaseGlFilter {

    public SmoothScaleNarrowFilter(Context context) {
        super(context,
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GlUtil2.createAssetTexture(context, ShaderRes.smoothstep_scale_fragment));
    }

    private int progressLocation, scaleLocation;
    private float progress = 1.f;
    private float scale = 1.3f;

    @Override
    public void setIntensity(float progress) {
        if (intensity > progress) {
            // A lower intensity than the stored one restarts the shrink from 1.
            this.progress = 1.f;
        }
        boolean changed = intensity != progress;
        super.setIntensity(progress);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.SMOOTH_SCALE_NARROW;
    }
    private int steps = 10;
    private float stepSize = 1.f / (steps * 30.f);

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // This decrement runs on every onDrawStart call. From 1, progress reaches 0 after 300
        // draws and then stays there.
        progress -= stepSize;
        if(progress < 0.f) {
            progress = 0.f;
        }
        GLES20.glUniform1f(progressLocation, progress);
        GLES20.glUniform1f(scaleLocation, scale);
    }

    @Override
    protected void onInit() {
        super.onInit();
        progressLocation = GLES20.glGetUniformLocation(programId, "progress");
        scaleLocation = GLES20.glGetUniformLocation(programId, "scale");
    }
}
