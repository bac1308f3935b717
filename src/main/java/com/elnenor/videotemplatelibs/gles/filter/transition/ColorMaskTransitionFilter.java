/*
 * Draws a transition through a fragment shader whose 4-component "mask" uniform is either opaque
 * black or opaque white. The constructor settles the colour choice once. bindLocations finds the
 * uniform after the program is linked. Each applyUniforms call uploads the chosen colour after the
 * base uniforms.
 */
package com.elnenor.videotemplatelibs.gles.filter.transition;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.GPUTransitionFilterType;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

import app.resources.ShaderRes;

/**
 * 颜色蒙版转场，颜色为黑色或白色。
 */
public class ColorMaskTransitionFilter extends BaseTransitionFilter {
    /**
     * RGBA arrays shared by all instances and read by glUniform4fv at offset 0, so each must keep
     * four floats.
     */
    private static final float[] blackColor = {0.0f, 0.0f, 0.0f, 1.0f};
    private static final float[] whiteColor = {1.0f, 1.0f, 1.0f, 1.0f};
    private int maskLocation;

    private GPUTransitionFilterType transitionType = GPUTransitionFilterType.BLACK;

    public ColorMaskTransitionFilter(Context context, GPUTransitionFilterType type) {
        super(context, GlUtil2.readResourceAsString(context, ShaderRes.image_default_vertex), GlUtil2.readResourceAsString(context, ShaderRes.libs_fragment_transition_mask));
        setType(type);
    }

    /**
     * Any type other than BLACK, null included, becomes WHITE, so transitionType only ever holds
     * BLACK or WHITE and applyUniforms needs just a two-way choice.
     */
    private void setType(GPUTransitionFilterType type) {
        // 除BLACK以外的类型都按WHITE处理
        if (type != GPUTransitionFilterType.BLACK) {
            type = GPUTransitionFilterType.WHITE;
        }
        transitionType = type;
    }

    @Override
    protected void applyUniforms(boolean hasExternalTexture) {
        super.applyUniforms(hasExternalTexture);
        float[] values = (transitionType == GPUTransitionFilterType.BLACK ? blackColor : whiteColor);
        GLES20.glUniform4fv(maskLocation, 1, values, 0);
    }

    @Override
    protected void bindLocations() {
        super.bindLocations();
        // The location is fetched only after the base has bound its own locations, so the program
        // is already linked here.
        maskLocation = GLES20.glGetUniformLocation(getProgram(), "mask");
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
