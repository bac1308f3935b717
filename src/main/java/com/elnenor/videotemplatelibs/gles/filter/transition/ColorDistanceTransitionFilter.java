/*
 * Color-distance transition that adds one uniform, power, to the base uniforms. bindLocations
 * resolves the power location after the base locations, and applyUniforms sends a constant
 * exponent every time it runs.
 */
package com.elnenor.videotemplatelibs.gles.filter.transition;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

import app.resources.ShaderRes;

public class ColorDistanceTransitionFilter extends BaseTransitionFilter {
    private int powerLocation;

    public ColorDistanceTransitionFilter(Context context) {
        super(context, GlUtil2.readResourceAsString(context, ShaderRes.image_default_vertex),
                GlUtil2.readResourceAsString(context, ShaderRes.fragment_transition_color_distance));
    }

    @Override
    protected void applyUniforms(boolean isProgramUpdated) {
        super.applyUniforms(isProgramUpdated);
        // The exponent is fixed at 5.0 and is sent regardless of isProgramUpdated, so changing it
        // means editing this literal.
        GLES20.glUniform1f(powerLocation, 5.0f);
    }

    @Override
    protected void bindLocations() {
        super.bindLocations();
        powerLocation = GLES20.glGetUniformLocation(getProgram(), "power");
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
