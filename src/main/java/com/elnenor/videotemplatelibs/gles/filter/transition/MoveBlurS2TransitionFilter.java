/*
 * Second pass of the speed-blur transition: it turns eased progress into a blur span scaled by the
 * size given to the constructor. bindLocations uses this shader's own names in place of the base
 * lookup. applyUniforms eases progress, lets the base upload, computes the span and uploads it as
 * blurSpanStrength, then puts the raw progress back.
 */
package com.elnenor.videotemplatelibs.gles.filter.transition;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

import app.resources.ShaderRes;

public class MoveBlurS2TransitionFilter extends BaseTransitionFilter {

    private int blurSpanLocation;
    private float[] spans;

    public MoveBlurS2TransitionFilter(Context gpuContext, int width, int height) {
        super(gpuContext, GlUtil2.readResourceAsString(gpuContext, ShaderRes.vexter_transition_move_blur_s2),
                GlUtil2.readResourceAsString(gpuContext, ShaderRes.fragment_transition_move_blur_s2));
        // Absolute values keep both spans non-negative even if a negative size is passed.
        spans = new float[]{Math.abs(width),Math.abs(height)};
    }

    @Override
    protected void bindLocations() {
        positionLocation = GLES20.glGetAttribLocation(getProgram(), "position");
        textureCoordLocation = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate");
        vMatrixLocation = GLES20.glGetUniformLocation(getProgram(), "vMatrix");
        inputTexture1Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture1");
        inputTexture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        progressLocation = GLES20.glGetUniformLocation(getProgram(), "progress");
        blurSpanLocation = GLES20.glGetUniformLocation(getProgram(), "blurSpanStrength");
    }

    @Override
    protected void applyUniforms(boolean hasExternalTexture) {
        // smoothstep: 3p^2 - 2p^3
        float rawProgress = super.progress;
        super.progress = (float) (Math.pow(super.progress, 2.0) * (3.0f - super.progress * 2.0f));
        super.applyUniforms(hasExternalTexture);
        float moveprogress = 0;

        // moveprogress is non-zero only for eased progress above 0.1 and up to 0.8; every other
        // value, including anything above 0.8 or outside 0 to 1, leaves it 0. It climbs to 0.9
        // near 0.4, then falls from 1.0 there down to 0 at 0.8.
        if (super.progress <= 0.1) {
            moveprogress = 0f;
        } else if (super.progress > 0.1 && super.progress <= 0.4) {
            moveprogress = 3 * super.progress - 0.3f;
        } else if (super.progress > 0.4 && super.progress <= 0.8) {
            moveprogress = -2.5f * super.progress + 2.0f;
        } else if (super.progress > 0.8 && super.progress <= 0.9) {
            moveprogress = 0f;
        } else if (super.progress > 0.9 && super.progress == 1) {
            moveprogress = 0f;
        }
        // With width 1280 and eased progress 0.5, moveprogress is 0.75, ws = 0.75 * 1280 * 0.1 =
        // 96, and the x span uploaded is 192.
        float ws = moveprogress * spans[0] * 0.1f;
        float hs = moveprogress * spans[1] * 0.1f;
        GLES20.glUniform2f(blurSpanLocation, 2 * ws, 2 * hs);
        // Restored after the upload, as in the first pass, so the easing does not build up across
        // calls.
        super.progress = rawProgress;
    }

    @Override
    protected boolean isClearEnabled() {
        return false;
    }

    @Override
    protected boolean isBlendEnabled() {
        return false;
    }
}
