/*
 * Plays the glitch shader as a timed animation that can be switched off. setIntensity folds
 * elapsed time into a cycle of period * 1000, maps progress between startValue and endValue,
 * scales it into timeValue and decides enabled. drawTexture and renderToTexture check enabled
 * first, so when it is false nothing is drawn and the input texture passes straight through.
 * onDrawStart uploads timeValue and the two glitch factors once onInit has resolved their
 * locations.
 */
package com.elnenor.videotemplatelibs.gles.filter.glitch;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.base.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.base.RawShaderLoader;

import app.resources.ShaderRes;

import java.nio.FloatBuffer;

public class GlitchBurrV2Filter extends BaseGlFilter {

    private int timeLocation;
    private int glitchFactorLocation;
    private int rgbGlitchFactorLocation;

    private float timeValue;
    private float glitchFactor = 1.2f;
    private float rgbGlitchFactor = 0.02f;

    //动画总时长
    private float period = 7;
    //动画初始值
    private float startValue = 0;
    //动画结束值
    private float endValue = 1;
    //动画是否循环播放
    private boolean loop = true;

    /**
     * False until setIntensity first runs, so the filter passes input through until then.
     */
    private boolean enabled;

    public GlitchBurrV2Filter(Context context) {
        super(context,
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                RawShaderLoader.loadRawResource(context, ShaderRes.glitch_burr_fragment));
    }

    @Override
    public boolean drawTexture(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Returns false instead of drawing while the animation is off.
        if(!enabled){
            return false;
        }
        return super.drawTexture(textureId,cubeBuffer,textureBuffer);
    }

    @Override
    public int renderToTexture(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        if(!enabled){
            // Returning the input id lets the next filter in a chain use the unmodified frame.
            return  textureId;
        }
        return super.renderToTexture(textureId,vertexBuffer,textureBuffer);
    }

    @Override
    public void setIntensity(float intensity) {
        super.setIntensity(intensity);
        float totalTime = period * 1000f;
        // For example, elapsed 10500 over 7000 per cycle gives 1.5, so n is 1 and 0.5 remains
        // after the subtraction.
        float val = (this.intensity - time) / totalTime;
        int n = (int) val;
        val -= n;
        val = startValue + (endValue - startValue) * val;
        // Progress 0.5 maps to 0.5 and then to 3.5, so shader time runs from 0 to 7 over each
        // cycle.
        timeValue = val * 7;
        // Looping keeps the filter on; otherwise only n <= 0 does, which includes elapsed times
        // below time because n truncates toward zero.
        if (loop || n <= 0) {
            enabled = true;
        } else {
            enabled = false;
        }
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.GLITCHBURR_V2;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        GLES20.glUniform1f(timeLocation, timeValue);
        GLES20.glUniform1f(glitchFactorLocation, glitchFactor);
        GLES20.glUniform1f(rgbGlitchFactorLocation, rgbGlitchFactor);
    }

    @Override
    protected void onInit() {
        super.onInit();
        timeLocation = GLES20.glGetUniformLocation(programId, "iTime");
        glitchFactorLocation = GLES20.glGetUniformLocation(programId, "glitchFactor");
        rgbGlitchFactorLocation = GLES20.glGetUniformLocation(programId, "rgbGlitchFactor");
    }
}
