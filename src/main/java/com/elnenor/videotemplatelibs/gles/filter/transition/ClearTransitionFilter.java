/*
 * Transition filter named "clear" whose effect comes entirely from its fragment shader on the
 * default vertex shader. Every override here either delegates to the base class or returns false,
 * turning off blending and external-texture sampling.
 */
package com.elnenor.videotemplatelibs.gles.filter.transition;

import android.content.Context;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

import app.resources.ShaderRes;

public class ClearTransitionFilter extends BaseTransitionFilter {
    public ClearTransitionFilter(Context context) {
        super(context, GlUtil2.readResourceAsString(context, ShaderRes.image_default_vertex),
                GlUtil2.readResourceAsString(context, ShaderRes.libs_fragment_transition_clear));
    }

    /**
     * The override adds nothing; the base class supplies all uniforms this shader receives.
     */
    @Override
    protected void applyUniforms(boolean isProgramUpdated) {
        super.applyUniforms(isProgramUpdated);
    }

    @Override
    protected void bindLocations() {
        super.bindLocations();
    }

    @Override
    protected void onPostBind() {
        super.onPostBind();
    }

    @Override
    protected boolean isBlendEnabled() {
        return false;
    }

    @Override
    protected boolean usesExternalTexture() {
        return false;
    }
}
