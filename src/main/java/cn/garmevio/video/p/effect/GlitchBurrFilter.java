/*
 * Glitch filter driven by elapsed time rather than progress: setTime doubles the given time, and
 * setUniforms sends it with two fixed strength factors to iTime, glitchFactor and rgbGlitchFactor.
 */
package cn.garmevio.video.p.effect;

import android.content.Context;
import android.opengl.GLES20;

import cn.garmevio.interphoto2.R;

//故障毛刺
public class GlitchBurrFilter extends AnimatedFilter {

    //<editor-fold desc = "Shader参数">
    private int timeLocation;
    private float time;
    /**
     * glitchFactor and rgbGlitchFactor have no setters, so every draw sends these same values.
     */
    private float glitchFactor = 1.2f;
    private int glitchLocation;
    private float rgbGlitchFactor = 0.02f;
    private int rgbGlitchLocation;
    //</editor-fold>

    public GlitchBurrFilter(Context context) {
        super(context);
        initProgram(R.raw.vertex_shader, R.raw.fragment_glitch_burr);
    }

    @Override
    protected void setUniforms() {
        GLES20.glUniform1f(timeLocation, time);
        GLES20.glUniform1f(glitchLocation, glitchFactor);
        GLES20.glUniform1f(rgbGlitchLocation, rgbGlitchFactor);
    }

    public void setTime(float currentTime) {
        // For example, a current time of 1.5 becomes iTime 3.0.
        this.time = currentTime * 2f;
    }

    @Override
    protected void bindLocations(int program) {
        super.bindLocations(program);
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
        glitchLocation = GLES20.glGetUniformLocation(program, "glitchFactor");
        rgbGlitchLocation = GLES20.glGetUniformLocation(program, "rgbGlitchFactor");
    }
}
