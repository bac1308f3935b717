/*
 * Shake filter whose shader gets a scale derived from progress plus fixed blue and red offsets.
 * The effect stays idle for the first half of progress and ramps up over the second half.
 */
package cn.garmevio.video.p.effect;

import android.content.Context;
import android.opengl.GLES20;

import cn.garmevio.interphoto2.R;

public class ShakeFilter extends AnimatedFilter {
    //<editor-fold desc = "Shader参数">
    private int scaleLocation;
    private float shakeAmount;
    private float bOffset = 0.05f;
    private int bOffsetLocation;
    private float rOffset = 0.1f;
    private int rOffsetLocation;
    //</editor-fold>

    public ShakeFilter(Context context) {
        super(context);
        initProgram(R.raw.vertex_shader, R.raw.fragment_shake);
    }

    @Override
    protected void setUniforms() {
        // The scale is 2 raised to the amount, never below 1: an amount of 0 gives 1, 0.15 gives
        // about 1.11 and 0.3 gives about 1.23.
        GLES20.glUniform1f(scaleLocation, Math.max((float) Math.pow(2, shakeAmount), 1));
        GLES20.glUniform1f(bOffsetLocation, bOffset);
        GLES20.glUniform1f(rOffsetLocation, rOffset);
    }

    public void setProgress(float percent) {
        // Below 0.5 the amount is 0. From 0.5 it rises linearly to 0.3 at progress 1; for example,
        // 0.75 gives 0.25 / 0.5 × 0.3 = 0.15.
        shakeAmount = percent >= 0.5f ? (percent - 0.5f) / 0.5f * 0.3f : 0f;
    }

    @Override
    protected void bindLocations(int program) {
        super.bindLocations(program);
        scaleLocation = GLES20.glGetUniformLocation(program, "scale");
        bOffsetLocation = GLES20.glGetUniformLocation(program, "bOffset");
        rOffsetLocation = GLES20.glGetUniformLocation(program, "rOffset");
    }
}
