/*
 * Feeds a piecewise move value and a width and height vector into the first pass of the speed-blur
 * transition. The constructor stores width and height as the "direct" vector. bindLocations looks
 * up every attribute and uniform location under this shader's own names instead of calling the
 * base. applyUniforms eases progress, lets the base upload its uniforms, derives moveprogress from
 * the eased value, then restores the raw progress.
 */
package com.elnenor.videotemplatelibs.gles.filter.transition;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

import app.resources.ShaderRes;

public class MoveBlurS1TransitionFilter extends BaseTransitionFilter {

    /**
     * Width and height exactly as passed to the constructor, uploaded unchanged as a vec2.
     */
    private float[] offset;
    private int directLocation;
    private int moveProgressLocation;

    public MoveBlurS1TransitionFilter(Context gpuContext, int width, int height) {
        super(gpuContext, GlUtil2.readResourceAsString(gpuContext, ShaderRes.vexter_transition_move_blur_s1), GlUtil2.readResourceAsString(gpuContext, ShaderRes.fragment_transition_move_blur_s1));
        offset = new float[]{width, height};
    }

    @Override
    protected void bindLocations() {
        // Fills the base class's location fields directly, so the base lookup is replaced rather
        // than extended.
        positionLocation = GLES20.glGetAttribLocation(getProgram(), "position");
        textureCoordLocation = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate");
        vMatrixLocation = GLES20.glGetUniformLocation(getProgram(), "vMatrix");
        inputTexture1Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture1");
        inputTexture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        progressLocation = GLES20.glGetUniformLocation(getProgram(), "progress");
        moveProgressLocation = GLES20.glGetUniformLocation(getProgram(), "moveprogress");
        directLocation = GLES20.glGetUniformLocation(getProgram(), "direct");
    }

    @Override
    protected void applyUniforms(boolean hasExternalTexture) {
        // smoothstep: 3p^2 - 2p^3
        float rawProgress = super.progress;
        // Raw progress 0.25 eases to 0.0625 * 2.5 = 0.15625, while 0.5 stays 0.5; the base
        // applyUniforms runs while this eased value is in place.
        super.progress = (float) (Math.pow(super.progress, 2.0) * (3.0f - super.progress * 2.0f));
        super.applyUniforms(hasExternalTexture);
        float moveprogress = 0;
        // The pieces meet at 0.1 (value -0.1), 0.8 (0.05) and 0.9 (-0.02), and reach 0 at 1; eased
        // 0.5 lands in the third piece, giving 2.125 * 0.5 - 1.65 = -0.5875.
        if (super.progress <= 0.1f) {
            moveprogress = -1 * super.progress;
        } else if (super.progress > 0.1f && super.progress <= 0.4f) {
            moveprogress = 2 * super.progress - 0.3f;
        } else if (super.progress > 0.4f && super.progress <= 0.8f) {
            moveprogress = 2.125f * super.progress - 1.65f;
        } else if (super.progress > 0.8f && super.progress <= 0.9f) {
            moveprogress = -0.7f * super.progress + 0.61f;
        } else if (super.progress > 0.9f && super.progress <= 1) {
            moveprogress = 0.2f * super.progress - 0.2f;
        }
        // Restoring the raw value keeps the next call from easing an already eased progress.
        super.progress = rawProgress;
        GLES20.glUniform1f(moveProgressLocation, moveprogress);
        GLES20.glUniform2fv(directLocation, 1, offset, 0);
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
