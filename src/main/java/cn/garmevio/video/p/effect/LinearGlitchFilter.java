/*
 * Maps a progress value onto a shader time and sends it to iTime along with fixed vignette,
 * aberration and glitch-size strengths. Only the time changes after construction, because the
 * three strengths have no setters.
 */
package cn.garmevio.video.p.effect;

import android.content.Context;
import android.opengl.GLES20;

import cn.garmevio.interphoto2.R;

public class LinearGlitchFilter extends AnimatedFilter {

    //<editor-fold desc="Shader参数">
    private int timeLocation;
    private float time;
    private float vignetteStrength = 0.6f;//暗角
    private int vignetteLocation;
    private float aberrationStrength = 5f;//色差
    private int aberrationLocation;
    private float glitchSize = 0.05f;//变动大小
    private int glitchSizeLocation;
    /**
     * rangeStart and rangeEnd bound the time window swept by progress before it is multiplied by
     * timeScale.
     */
    private float rangeStart = 3.11f;
    private float rangeEnd = 3.12f;
    private float timeScale = 1.256f;
    //</editor-fold>

    public LinearGlitchFilter(Context context) {
        super(context);
        initProgram(R.raw.vertex_shader, R.raw.fragment_linear_glitch);
    }

    @Override
    protected void setUniforms() {
        GLES20.glUniform1f(timeLocation, time);
        GLES20.glUniform1f(vignetteLocation, vignetteStrength);
        GLES20.glUniform1f(aberrationLocation, aberrationStrength);
        GLES20.glUniform1f(glitchSizeLocation, glitchSize);
    }

    public void setProgress(float percent) {
        // Progress 0 gives 3.11 × 1.256 ≈ 3.906 and progress 1 gives 3.12 × 1.256 ≈ 3.919, so the
        // time moves by only about 0.0126 over the whole range.
        this.time = lerp(rangeStart, rangeEnd, percent) * timeScale;
    }

    @Override
    protected void bindLocations(int program) {
        super.bindLocations(program);
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
        vignetteLocation = GLES20.glGetUniformLocation(program, "vVignetteStrength");
        aberrationLocation = GLES20.glGetUniformLocation(program, "vAberrationStrength");
        glitchSizeLocation = GLES20.glGetUniformLocation(program, "vGlitchSize");
    }

}
