/*
 * Transition filter whose whole bottom-to-top effect lives in its fragment shader, which is paired
 * with the shared default vertex shader. It adds no uniforms of its own. The applyUniforms,
 * bindLocations and onPostBind overrides only delegate to the base class. Blending is off, and the
 * inputs are sampled as ordinary 2D textures, not external ones.
 */
package com.elnenor.videotemplatelibs.gles.filter.transition;

import android.content.Context;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

import app.resources.ShaderRes;

/**
 * 从底部到顶部
 *
 */
public class BottomToTopTransitionFilter extends BaseTransitionFilter {

    /**
     * Both shader sources are read from resources while the object is built, so a Context must be
     * available at construction.
     */
    public BottomToTopTransitionFilter(Context context) {
        super(context, GlUtil2.readResourceAsString(context, ShaderRes.image_default_vertex),
                GlUtil2.readResourceAsString(context, ShaderRes.libs_fragment_transition_bottom_to_top));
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
