/*
 * Renders a transition through a resource fragment shader with an integer vec2 "size" uniform,
 * fixed at 4 by 4 and uploaded by applyUniforms after the base uniforms. onInit must have run
 * before the first applyUniforms, because sizeValue is only assigned there.
 */
package com.elnenor.videotemplatelibs.gles.filter.transition;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

import app.resources.ShaderRes;

public class SquareAnimTransitionFilter extends BaseTransitionFilter {

    private int sizeLocation;
    /**
     * Two ints, matching the single ivec2 uploaded with count 1.
     */
    private int[] sizeValue;

    public SquareAnimTransitionFilter(Context context) {
        super(context, GlUtil2.readResourceAsString(context, ShaderRes.image_default_vertex), GlUtil2.readResourceAsString(context, ShaderRes.libs_fragment_transition_square_anim));
    }

    @Override
    protected boolean isClearEnabled() {
        return false;
    }

    @Override
    protected boolean isBlendEnabled() {
        return false;
    }

    @Override
    protected void applyUniforms(boolean hasExternalTexture) {
        super.applyUniforms(hasExternalTexture);
        GLES20.glUniform2iv(sizeLocation, 1, sizeValue, 0);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Assigned only after the base's onInit has run.
        sizeValue = new int[]{4, 4};
    }

    @Override
    protected void bindLocations() {
        super.bindLocations();
        sizeLocation = GLES20.glGetUniformLocation(getProgram(), "size");
    }
}
