/*
 * Tiles the picture two by two and scrolls the tiles along a fixed direction, wrapping once per
 * unit of the time uniform. The direction values are fixed at construction. onInit looks up both
 * uniform locations from programId after the superclass setup, and onDrawStart uploads the
 * direction and the current time value before each draw.
 */
package com.elnenor.videotemplatelibs.gles.filter.effect.filters;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.effect.BaseGlFilter;

/**
 * Split screen sliding in the given direction (x, y signs).
 */
public class SplitScreenEffectFilter extends BaseGlFilter {

    /**
     * With direction (1, 0) and iTime 0.25, coordinate (0.3, 0.6) becomes (0.85, 1.2) and wraps to
     * (0.85, 0.2).
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 direction;\n" +
            "uniform float iTime;\n" +
            "void main() {\n" +
            "    vec2 uv = textureCoordinate * 2.0 + direction * fract(iTime);\n" +
            "    gl_FragColor = texture2D(inputImageTexture, fract(uv));\n" +
            "}\n";

    /**
     * Multiplies the scroll along x; a value of 0 stops movement on that axis.
     */
    private final float directionX;
    private final float directionY;
    private int directionLocation;
    private int iTimeLocation;

    public SplitScreenEffectFilter(Context context, float directionX, float directionY) {
        super(context, null, FRAGMENT_SHADER);
        this.directionX = directionX;
        this.directionY = directionY;
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.SPLIT_SCREEN_ANIMATION;
    }

    @Override
    protected void onInit() {
        super.onInit();
        directionLocation = GLES20.glGetUniformLocation(programId, "direction");
        iTimeLocation = GLES20.glGetUniformLocation(programId, "iTime");
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        GLES20.glUniform2f(directionLocation, directionX, directionY);
        // Only fract(iTime) reaches the offset, so values of 1.25 and 2.25 draw the same frame.
        GLES20.glUniform1f(iTimeLocation, (intensity - time) / 1000f);
    }
}
