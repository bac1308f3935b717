/*
 * Renders a transition with a resource fragment shader that takes two float uniforms, bOffset and
 * rOffset. bindLocations reads both locations from the linked program. On each call, applyUniforms
 * sets them to the fixed values 0.05 and 0.1 after the base uniforms. Clearing and blending are
 * reported off.
 */
package com.elnenor.videotemplatelibs.gles.filter.transition;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

import app.resources.ShaderRes;

public class DouYinShakeTransitionFilter extends BaseTransitionFilter {

    private int bOffsetLocation;
    private int rOffsetLocation;


    public DouYinShakeTransitionFilter(Context context) {
        super(context, GlUtil2.readResourceAsString(context, ShaderRes.image_default_vertex), GlUtil2.readResourceAsString(context, ShaderRes.libs_fragment_transition_dou_yin_shake));
    }

    @Override
    protected void applyUniforms(boolean hasExternalTexture) {
        super.applyUniforms(hasExternalTexture);
        // Both values are constants rather than functions of progress, so they are the same on
        // every frame of the transition.
        GLES20.glUniform1f(bOffsetLocation, 0.05f);
        GLES20.glUniform1f(rOffsetLocation, 0.1f);
    }

    @Override
    protected void bindLocations() {
        super.bindLocations();
        bOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "bOffset");
        rOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "rOffset");
    }

    @Override
    protected boolean isClearEnabled() {
        return false;
    }

    @Override
    protected boolean isBlendEnabled() {
        return false;
    }

    /**
     * Only delegates; no extra texture units are bound by this filter, so there is nothing to
     * unbind.
     */
    @Override
    protected void onPostBind() {
        super.onPostBind();
    }
}
