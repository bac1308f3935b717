/*
 * Drives a two-direction offset effect whose movement value moves one sixtieth toward its end on
 * each draw and is uploaded with a direction flag to the fragment shader loaded from resources. In
 * DISLOCATION_X mode movement climbs from 0 to 1, and in any other mode it falls from 1 to 0, so a
 * sweep finishes after 60 draws and then holds. setEffectType rewinds movement to the start of its
 * sweep, and so does a backward step in intensity. onInit must run before drawing so the two
 * uniform locations are valid.
 */
package com.elnenor.videotemplatelibs.gles.filter.effect2;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.core.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.core.FilterGlUtil;

import app.resources.ShaderRes;

/**
 * @desc 错位滤镜
 */
public class DislocationFilter extends BaseGlFilter {
    private int movementLocation;
    private int directionLocation;
    private float movement;
    /**
     * Per-draw increment: at 1/60 a full sweep between 0 and 1 takes 60 draws.
     */
    private float step = 1f / (60);
    private GPUEffectFilterType effectType = GPUEffectFilterType.DISLOCATION_X;

    public DislocationFilter(Context context) {
        super(context, "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", FilterGlUtil.loadRawResource(context, ShaderRes.videolibs_fragment_dislocation));
    }

    public BaseGlFilter setEffectType(GPUEffectFilterType type) {
        this.effectType = type;
        boolean isFilterX = this.effectType == GPUEffectFilterType.DISLOCATION_X;
        movement = isFilterX ? 0 : 1;
        return this;
    }

    @Override
    public void setIntensity(float intensity) {
        // A lower intensity than the stored one means playback went back, so the sweep restarts.
        // The check must come before super.setIntensity replaces the stored value.
        if (intensity < this.intensity) {
            boolean isFilterX = this.effectType == GPUEffectFilterType.DISLOCATION_X;
            movement = isFilterX ? 0 : 1;
        }
        super.setIntensity(intensity);

    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return effectType;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        boolean isFilterX = this.effectType == GPUEffectFilterType.DISLOCATION_X;
        if (isFilterX) {
            movement += step;
            // Clamped so movement stays in [0, 1] and the effect holds at its end instead of
            // overshooting.
            if (movement > 1) {
                movement = 1;
            }
        } else {
            movement -= step;
            if (movement < 0) {
                movement = 0;
            }
        }
        GLES20.glUniform1f(movementLocation, movement);
        // The direction is 0 for DISLOCATION_X and 1 for any other type.
        GLES20.glUniform1f(directionLocation, isFilterX ? 0 : 1);
    }

    @Override
    protected void onInit() {
        super.onInit();
        directionLocation = GLES20.glGetUniformLocation(programId, "direction");
        movementLocation = GLES20.glGetUniformLocation(programId, "movement");
    }
}
