/*
 * Animates a square window for the 4_9 grid shader. setIntensity turns the distance between
 * intensity and time into a position within a 4000-unit cycle and derives x_min, x_max, y_min and
 * y_max, which onDrawStart then uploads. Every branch gives y the same bounds as x. The cycle has
 * four quarters: in each, the first half holds the bounds and the second half interpolates toward
 * the next pair.
 */
package com.elnenor.videotemplatelibs.gles.filter.micro;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.base.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.base.GlUtil2;

import app.resources.ShaderRes;

public class Micro49GridFilter extends BaseGlFilter {

    /**
     * Bounds for the current frame, written by setIntensity and read by onDrawStart; all start at
     * zero.
     */
    private float xMaxValue;
    private float xMinValue;
    private float yMaxValue;
    private float yMinValue;

    private int xMaxLocation;
    private int xMinLocation;
    private int yMaxLocation;
    private int yMinLocation;

    public Micro49GridFilter(Context context) {
        this(context,
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                GlUtil2.loadRawResource(context, ShaderRes.micro_4_9_grid_fragment));
    }

    public Micro49GridFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public void setIntensity(float intensity) {
        super.setIntensity(intensity);

        // 周期 4000 内的进度 (0~1)，分四段计算显示区域
        float f = (this.intensity - this.time) / 4000f;
        // Keeps only the fractional part. Because the cast truncates toward zero, a negative
        // difference leaves f negative, no branch below matches, and the previous bounds stay.
        f -= (int) f;

        // First quarter: the bounds are zero, then x_max grows from 0 to 0.5 while x_min stays at
        // 0.
        if (f >= 0f && f < 0.25) {
            f = f / 0.25f;

            if (f >= 0f && f < 0.5f) {
                xMaxValue = 0.0f;
                xMinValue = 0.0f;
                yMaxValue = 0.0f;
                yMinValue = 0.0f;
            } else if (f >= 0.5f) {
                xMaxValue = (f - 0.5f) / 0.5f * 0.5f;
                xMinValue = 0.0f;
                yMaxValue = xMaxValue;
                yMinValue = 0.0f;
            }
        } else if (f >= 0.25f && f < 0.5f) {
            // Second quarter: holds [0, 0.5], then moves to [0.333, 0.666]. At a difference of
            // 1500, f is 0.375 and the local f is 0.5, so the bounds are still [0, 0.5].
            f = (f - 0.25f) / 0.25f;

            if (f >= 0f && f < 0.5f) {
                xMaxValue = 0.5f;
                xMinValue = 0.0f;
                yMaxValue = 0.5f;
                yMinValue = 0.0f;
            } else if (f >= 0.5f) {
                xMaxValue = (f - 0.5f) / 0.5f * (0.666f - 0.5f) + 0.5f;
                xMinValue = (f - 0.5f) / 0.5f * 0.333f;
                yMaxValue = xMaxValue;
                yMinValue = xMinValue;
            }
        } else if (f >= 0.5f && f < 0.75) {
            // Third quarter: holds [0.333, 0.666], then moves back to [0, 0.5].
            f = (f - 0.5f) / 0.25f;

            if (f >= 0f && f < 0.5f) {
                xMaxValue = 0.666f;
                xMinValue = 0.333f;
                yMaxValue = 0.666f;
                yMinValue = 0.333f;
            } else if (f >= 0.5f) {
                xMaxValue = (f - 0.5f) / 0.5f * (0.5f - 0.666f) + 0.666f;
                xMinValue = (f - 0.5f) / 0.5f * (0.333f - 0.666f) + 0.333f;
                yMaxValue = xMaxValue;
                yMinValue = xMinValue;
            }
        } else if (f >= 0.75f) {
            // Fourth quarter: holds [0, 0.5], then x_max shrinks to 0. At a difference of 3800, f
            // is 0.95, the local f is 0.8, v is 0.6 and x_max is 0.2.
            f = (f - 0.75f) / 0.25f;

            if (f >= 0f && f < 0.5f) {
                xMaxValue = 0.5f;
                xMinValue = 0.0f;
                yMaxValue = 0.5f;
                yMinValue = 0.0f;
            } else if (f >= 0.5f) {
                float v = (f - 0.5f) / 0.5f;
                xMaxValue = 0.5f + v * (0.0f - 0.5f);
                xMinValue = 0.0f;
                yMaxValue = 0.5f + v * (0.0f - 0.5f);
                yMinValue = 0.0f;
            }
        }
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.MICRO_4_9_GRID;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();

        GLES20.glUniform1f(xMaxLocation, xMaxValue);
        GLES20.glUniform1f(xMinLocation, xMinValue);
        GLES20.glUniform1f(yMaxLocation, yMaxValue);
        GLES20.glUniform1f(yMinLocation, yMinValue);

    }

    @Override
    protected void onInit() {
        super.onInit();

        // The lookups use the programId field, so they follow the base initialisation.
        xMaxLocation = GLES20.glGetUniformLocation(programId, "x_max");
        xMinLocation = GLES20.glGetUniformLocation(programId, "x_min");
        yMaxLocation = GLES20.glGetUniformLocation(programId, "y_max");
        yMinLocation = GLES20.glGetUniformLocation(programId, "y_min");
    }

}
