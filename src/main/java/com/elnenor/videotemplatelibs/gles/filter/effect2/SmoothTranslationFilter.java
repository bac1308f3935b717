/*
 * Slides the image using the smoothstep translation shader. It sends an offset in the progress
 * uniform, a fixed scale of 1.2, and an axis flag in translation_x. setFilterType sets the
 * direction: LEFT and BTM start the offset at 0 and raise it to 1, while RIGHT and TOP start it at
 * 1 and lower it to 0. LEFT and RIGHT use the horizontal axis. The offset moves one step per draw,
 * but only while intensity keeps changing, and a drop in intensity re-runs setFilterType to
 * restart the slide.
 */
package com.elnenor.videotemplatelibs.gles.filter.effect2;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.core.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.core.GlUtil2;
import app.resources.ShaderRes;

public class SmoothTranslationFilter extends BaseGlFilter {

    public SmoothTranslationFilter(Context context) {
        super(context,
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GlUtil2.createAssetTexture(context, ShaderRes.smoothstep_translation_fragment));
    }

    /**
     * Sets the type, starting offset and axis together and returns this so calls can be chained.
     * Calling it again with the same type resets the offset to its start.
     */
    public SmoothTranslationFilter setFilterType(GPUEffectFilterType type) {
        this.type = type;
        switch (type) {
            case SMOOTH_TRANSLATION_LEFT:
                offset = 0;
                horizontal = true;
                break;
            case SMOOTH_TRANSLATION_RIGHT:
                offset = 1.f;
                horizontal = true;
                break;
            case SMOOTH_TRANSLATION_TOP:
                offset = 1.f;
                horizontal = false;
                break;
            case SMOOTH_TRANSLATION_BTM:
                offset = 0;
                horizontal = false;
                break;
            default:
                // Any type other than the four translations falls back to LEFT. getFilterType then
                // reports LEFT rather than the value that was passed in.
                this.type = GPUEffectFilterType.SMOOTH_TRANSLATION_LEFT;
                offset = 0;
                horizontal = true;
                break;
        }
        return this;
    }

    private int progressLocation, scaleLocation, translationLocation;
    private float offset = 0.f;

    @Override
    public void setIntensity(float progress) {
        // changed is taken before super stores the new intensity, so it reflects whether this call
        // differs from the previous one.
        changed = intensity != progress;
        if (intensity > progress) {
            // Re-applying the current type restores only the start offset; the direction and axis
            // stay the same.
            setFilterType(this.type);
        }
        super.setIntensity(progress);
    }

    private GPUEffectFilterType type = GPUEffectFilterType.SMOOTH_TRANSLATION_LEFT;

    @Override
    public GPUEffectFilterType getFilterType() {
        return type;
    }

    private int steps = 8;
    /**
     * The step is 1 / (8 * 30) = 1/240, so a full slide takes 240 changed draws.
     */
    private float stepSize = 1.f / (steps * 30.f);
    private boolean changed;
    private boolean horizontal = true;

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        if (changed) {
            if (GPUEffectFilterType.SMOOTH_TRANSLATION_LEFT == type || type == GPUEffectFilterType.SMOOTH_TRANSLATION_BTM) {
                // For LEFT and BTM the offset rises and is clamped at 1.
                offset += stepSize;
                if(offset > 1.f) {
                    offset = 1.f;
                }
            } else if (GPUEffectFilterType.SMOOTH_TRANSLATION_RIGHT == type || type == GPUEffectFilterType.SMOOTH_TRANSLATION_TOP) {
                // For RIGHT and TOP the offset falls and is clamped at 0.
                offset -= stepSize;
                if(offset < 0.f) {
                    offset = 0.f;
                }
            }
        }
        // The offset goes into the uniform named progress, not into a separately named one.
        GLES20.glUniform1f(progressLocation, offset);
        GLES20.glUniform1f(scaleLocation, 1.2f);
        // 1 moves along x, 0 along y
        GLES20.glUniform1f(translationLocation, horizontal ? 1.f : 0.f);
    }

    @Override
    protected void onInit() {
        super.onInit();
        progressLocation = GLES20.glGetUniformLocation(programId, "progress");
        scaleLocation = GLES20.glGetUniformLocation(programId, "scale");
        // This location receives the axis flag set in onDrawStart, whichever axis is active.
        translationLocation = GLES20.glGetUniformLocation(programId, "translation_x");
    }
}
