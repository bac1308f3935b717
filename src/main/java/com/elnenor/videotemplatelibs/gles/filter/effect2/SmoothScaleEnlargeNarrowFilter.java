/*
 * Uses the same scale shader as the enlarge filter, but progress runs up to 1 and back down to 0
 * repeatedly while intensity keeps changing. The direction is held in ascending and flips at each
 * end. setIntensity only records whether the value changed and never resets progress or direction,
 * so the motion picks up where it stopped.
 */
package com.elnenor.videotemplatelibs.gles.filter.effect2;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.core.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.core.GlUtil2;
import app.resources.ShaderRes;

public class SmoothScaleEnlargeNarrowFilter extends BaseGlFilter {

    public SmoothScaleEnlargeNarrowFilter(Context context) {
        super(context,
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GlUtil2.createAssetTexture(context, ShaderRes.smoothstep_scale_fragment));
    }

    private int progressLocation, scaleLocation;
    private float progress = 0.f;
    private float scale = 1.3f;

    @Override
    public void setIntensity(float progress) {
        // The old intensity is compared before super stores the new value. A repeated identical
        // value pauses the motion.
        changed = intensity != progress;
        super.setIntensity(progress);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.SMOOTH_SCALE_ENLARGE_NARROW;
    }
    private int steps = 10;
    /**
     * The step is 1/300, so one sweep from 0 to 1 takes 300 changed draws and a full round trip
     * takes about 600.
     */
    private float stepSize = 1.f / (steps * 30.f);
    private boolean changed;
    boolean ascending = true;
    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // progress swings back and forth between 0 and 1
        if (changed) {
            if(ascending) {
                progress += stepSize;
                // Overshoot is clamped before the direction flips. For example, 0.999 + 0.00333 =
                // 1.0023 becomes 1, and the next step moves down.
                if(progress > 1.f) {
                    progress = 1.f;
                    ascending = false;
                }
            } else {
                progress -= stepSize;
                // This mirrors the upper bound: a value just below 0 is held at 0, and progress
                // starts rising on the next changed draw.
                if(progress < 0.f) {
                    progress = 0.f;
                    ascending = true;
                }
            }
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
