/*
 * Drives the smoothstep scale fragment shader with a progress uniform and a fixed scale of 1.3.
 * Progress climbs from 0 toward 1 by one step per drawn frame, but only while intensity keeps
 * changing. setIntensity records the change and restarts progress when intensity drops.
 * onDrawStart advances and clamps progress, then uploads both uniforms using locations that onInit
 * looks up, so onInit must run before drawing.
 */
package com.elnenor.videotemplatelibs.gles.filter.effect2;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.core.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.core.GlUtil2;
import app.resources.ShaderRes;

public class SmoothScaleEnlargeFilter extends BaseGlFilter {

    public SmoothScaleEnlargeFilter(Context context) {
        super(context,
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GlUtil2.createAssetTexture(context, ShaderRes.smoothstep_scale_fragment));
    }

    private int progressLocation, scaleLocation;
    private float progress = 0.f;
    private float scale = 1.3f;

    @Override
    public void setIntensity(float progress) {
        // At this point intensity still holds the previous value. A drop, for example from 0.8 to
        // 0.2, restarts the animation from 0.
        if (intensity > progress) {
            this.progress = 0.f;
        }
        // This compares the old and new values before super stores the new one. If the same value
        // is set twice, changed becomes false and progress stops advancing.
        changed = intensity != progress;
        super.setIntensity(progress);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.SMOOTH_SCALE_ENLARGE;
    }

    private int steps = 10;
    /**
     * The step is 1 / (10 * 30) = 1/300, so progress needs 300 changed draws to go from 0 to 1.
     */
    private float stepSize = 1.f / (steps * 30.f);
    private boolean changed;

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        if (changed) {
            progress += stepSize;
        }
        // This clamp keeps progress from passing 1, which the step alone would do after 300
        // changed draws.
        if(progress > 1.f) {
            progress = 1.f;
        }
        GLES20.glUniform1f(progressLocation, progress);
        GLES20.glUniform1f(scaleLocation, scale);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // If a uniform name is absent from the shader, the location is -1, and glUniform1f
        // silently ignores that location.
        progressLocation = GLES20.glGetUniformLocation(programId, "progress");
        scaleLocation = GLES20.glGetUniformLocation(programId, "scale");
    }
}
