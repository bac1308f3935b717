/*
 * Runs the top-to-bottom blur transition by pairing the default vertex shader with a resource
 * fragment shader; the other overrides only call the base, so uniforms and textures are whatever
 * the base supplies.
 */
package com.elnenor.videotemplatelibs.gles.filter.transition;

import android.content.Context;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

import app.resources.ShaderRes;

/**
 * 从上到下的模糊转场
 */
public class TopToBottomBlurTransitionFilter extends BaseTransitionFilter {

    public TopToBottomBlurTransitionFilter(Context context) {
        super(context, GlUtil2.readResourceAsString(context, ShaderRes.image_default_vertex), GlUtil2.readResourceAsString(context, ShaderRes.libs_fragment_transition_top_to_bottom_blur));
    }

    @Override
    protected boolean isClearEnabled() {
        return false;
    }

    /**
     * Returns false, as every transition filter here does for blending.
     */
    @Override
    protected boolean isBlendEnabled() {
        return false;
    }

    @Override
    protected void applyUniforms(boolean hasExternalTexture) {
        super.applyUniforms(hasExternalTexture);
    }

    @Override
    protected void bindLocations() {
        // Adds no locations, so the fragment shader can only rely on what the base looks up.
        super.bindLocations();
    }

    @Override
    protected void onPostBind() {
        super.onPostBind();
    }
}
