/*
 * Transition whose left-to-right blur-and-fade effect is coded entirely in its fragment shader,
 * which runs on the default vertex shader. It declares no uniforms of its own, and its lifecycle
 * overrides only delegate to the base class. Blending and external textures are both disabled.
 */
package com.elnenor.videotemplatelibs.gles.filter.transition;

import android.content.Context;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

import app.resources.ShaderRes;

/**
 * 从左到右模糊消失
 *
 */
public class LeftToRightBlurTransitionFilter extends BaseTransitionFilter {

    public LeftToRightBlurTransitionFilter(Context context) {
        super(context, GlUtil2.readResourceAsString(context, ShaderRes.image_default_vertex),
                GlUtil2.readResourceAsString(context, ShaderRes.libs_fragment_transition_left_to_right_blur));
    }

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
