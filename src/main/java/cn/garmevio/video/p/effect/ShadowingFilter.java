/*
 * Maps progress onto iTime and sends it with a fixed factor of 3 to vFactor; between draws only
 * the time changes.
 */
package cn.garmevio.video.p.effect;

import android.content.Context;
import android.opengl.GLES20;

import cn.garmevio.interphoto2.R;

public class ShadowingFilter extends AnimatedFilter {
    //<editor-fold desc = "Shader参数">
    private int timeLocation;
    private float time;
    private float factor = 3.0f;
    private int factorLocation;
    private float rangeStart = 0.0f;
    private float rangeEnd = 0.16f;
    private float timeScale = 60f;
    //</editor-fold>

    public ShadowingFilter(Context context) {
        super(context);
        initProgram(R.raw.vertex_shader, R.raw.fragment_shadowing);
    }

    @Override
    protected void setUniforms() {
        GLES20.glUniform1f(timeLocation, time);
        GLES20.glUniform1f(factorLocation, factor);
    }

    public void setProgress(float percent) {
        // Progress runs the time from 0 at progress 0 to 0.16 × 60 = 9.6 at progress 1; for
        // example, 0.5 gives 0.08 × 60 = 4.8.
        this.time = lerp(rangeStart, rangeEnd, percent) * timeScale;
    }

    @Override
    protected void bindLocations(int program) {
        super.bindLocations(program);
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
        factorLocation = GLES20.glGetUniformLocation(program, "vFactor");
    }
}
