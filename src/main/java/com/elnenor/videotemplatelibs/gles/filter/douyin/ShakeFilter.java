/*
 * Zooms the frame in a repeating ramp: setIntensity turns time elapsed past the base time into a
 * scale factor, onInit finds the scale uniform, and onDrawStart uploads the latest scale before
 * each draw.
 */
package com.elnenor.videotemplatelibs.gles.filter.douyin;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.base.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

import app.resources.ShaderRes;

/**
 * 摇晃的镜头滤镜
 */

public class ShakeFilter extends BaseGlFilter {

    private int scaleLocation;
    private float scale = 1;

    public ShakeFilter(final Context context) {
        this(context,
                GlUtil2.readResourceAsString(context, ShaderRes.videolibs_default_vertex),
                GlUtil2.readResourceAsString(context, ShaderRes.shake_fragment)
        );
    }

    public ShakeFilter(final Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public void setIntensity(float intensity) {
        super.setIntensity(intensity);
        // For example, elapsed 300 over the fixed 600 cycle gives 0.5; only the fraction left
        // after truncation is used, so the ramp restarts every 600.
        float val = (this.intensity - time) / 600f;
        // The ramp is linear in the fraction: 0.5 gives 2^0.125, about 1.09, and values reach
        // nearly 2^0.25, about 1.19, before resetting.
        scale = (float) Math.pow(2f, 0.25f * (val - (int) val));
        // A negative elapsed value gives a negative fraction and a scale below 1, which this
        // clamps to 1.
        scale = Math.max(scale, 1);
        // Logs under the base tag on every call.
        Log.d(tag, "setTimerValue: scale == " + scale);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.DOU_YIN_SHAKE;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        GLES20.glUniform1f(scaleLocation, scale);
    }

    @Override
    protected void onInit() {
        super.onInit();
        scaleLocation = GLES20.glGetUniformLocation(programId, "scale");
    }
}
