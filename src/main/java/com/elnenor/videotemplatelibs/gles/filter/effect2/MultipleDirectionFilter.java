/*
 * Animates a repeating swing toward one side. On each draw a distance value moves toward a peak or
 * back toward 0, and it is uploaded with a direction flag. The peak is 0.25 for MULTIPLE_RIGHT and
 * 0.16 for other types; the value rises over 60 draws and falls at double speed over 30.
 * setIntensity freezes the motion when the same intensity arrives twice and rewinds it when
 * intensity goes back.
 */
package com.elnenor.videotemplatelibs.gles.filter.effect2;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.core.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.core.FilterGlUtil;

import app.resources.ShaderRes;

/**
 * @desc 多重滤镜，向右，向左
 */
public class MultipleDirectionFilter extends BaseGlFilter {

    private int screenDistanceLocation;
    private int screenDirectionLocation;
    private GPUEffectFilterType effectType = GPUEffectFilterType.MULTIPLE_RIGHT;
    private float distance = 0f;
    private boolean reverse = false;
    /**
     * Written in setIntensity and read during drawing; volatile, so a draw sees the latest write
     * from another thread.
     */
    private volatile boolean atEnd = false;

    public MultipleDirectionFilter(Context context) {
        super(context, "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", FilterGlUtil.loadRawResource(context, ShaderRes.videolibs_fragment_multiple_direction));
    }

    /**
     * Peak distance of the swing for the current type.
     */
    private float nextFrameIndex(){
        return effectType == GPUEffectFilterType.MULTIPLE_RIGHT ? 0.25f : 0.16f;
    }

    public MultipleDirectionFilter setEffectType(GPUEffectFilterType type) {
        this.effectType = type;
        return this;
    }

    @Override
    public void setIntensity(float intensity) {
        // Repeating the previous intensity holds the distance at its current value until a
        // different intensity is set.
        atEnd = intensity == this.intensity;
        if (intensity < this.intensity) {
            distance = 0;
            reverse = false;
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
        float d = nextFrameIndex();
        float step = d / (60);
        if (!atEnd) {
            if (reverse) {
                // The return runs at twice the rising step, so it takes 30 draws. Reaching 0 flips
                // back to rising.
                distance -= 2 * step;
                if (distance < 0) {
                    distance = 0;
                    reverse = false;
                }
            } else {
                distance += step;
                // Example for MULTIPLE_RIGHT: the step is 0.25 / 60 ≈ 0.0042, so after 60 draws
                // distance is clamped to 0.25 and the fall begins.
                if (distance > d) {
                    distance = d;
                    reverse = true;
                }
            }
        }
        // The direction is 0 for MULTIPLE_RIGHT and 1 for every other type, and it is sent as a
        // float uniform.
        int direction = effectType != GPUEffectFilterType.MULTIPLE_RIGHT ? 1 : 0;
        GLES20.glUniform1f(screenDirectionLocation, direction);
        GLES20.glUniform1f(screenDistanceLocation, distance);
    }

    @Override
    protected void onInit() {
        super.onInit();
        screenDistanceLocation = GLES20.glGetUniformLocation(programId, "screendistance");
        screenDirectionLocation = GLES20.glGetUniformLocation(programId, "screendirection");
    }
}
