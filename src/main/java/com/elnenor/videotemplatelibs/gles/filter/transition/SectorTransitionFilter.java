/*
 * Sector transition whose only extra uniform is the output aspect ratio, sent after the base
 * uniforms. bindLocations resolves the ratio location, and applyUniforms recomputes the ratio on
 * every call so that a size change is picked up. Other overrides delegate to the base class or
 * disable blending and external textures.
 */
package com.elnenor.videotemplatelibs.gles.filter.transition;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

import app.resources.ShaderRes;

public class SectorTransitionFilter extends BaseTransitionFilter {
    private int ratioLocation;

    public SectorTransitionFilter(Context context) {
        super(context, GlUtil2.readResourceAsString(context, ShaderRes.image_default_vertex),
                GlUtil2.readResourceAsString(context, ShaderRes.libs_fragment_transition_sector));
    }

    @Override
    protected void applyUniforms(boolean isProgramUpdated) {
        super.applyUniforms(isProgramUpdated);
        // Float division, e.g. 1920x1080 gives about 1.778; a zero output height gives Infinity or
        // NaN.
        float ratio = (float) getOutputWidth() / (float) getOutputHeight();
        GLES20.glUniform1f(ratioLocation, ratio);
    }

    @Override
    protected void bindLocations() {
        super.bindLocations();
        ratioLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");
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
