/*
 * Drives the ripple shader. setIntensity converts the distance between intensity and time into a
 * shader time value, and onDrawStart uploads it together with a fixed ripple center, count, height
 * and maxWidth and the current frame size. Unlike the noise filters there is no cycle, so the time
 * value keeps growing as the difference grows.
 */
package com.elnenor.videotemplatelibs.gles.filter.micro;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.base.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.base.GlUtil2;

import app.resources.ShaderRes;

public class RippleFilter extends BaseGlFilter {

    /**
     * Time value computed in setIntensity and sent in onDrawStart.
     */
    private float timeValue;
    private int centerXLocation;
    private int centerYLocation;
    private int rippleCountLocation;
    private int rippleHeightLocation;
    private int maxWidthLocation;
    private int videoWidthLocation;
    private int videoHeightLocation;
    private int timeLocation;

    public RippleFilter(Context context) {
        this(context,
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                GlUtil2.loadRawResource(context, ShaderRes.micro_ripple_fragment));
    }

    public RippleFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public void setIntensity(float intensity) {
        super.setIntensity(intensity);
        // The difference divided by 400, with no wrap-around: a difference of 800 gives 2.0, and a
        // negative difference gives a negative time.
        this.timeValue = (this.intensity - this.time) * 4.0f / 1600.0f;
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.MICRO_RIPPLE;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        GLES20.glUniform1f(centerXLocation, 0.5f); // 水波纹圆心x
        GLES20.glUniform1f(centerYLocation, 0.35f); // 水波纹圆心y
        GLES20.glUniform1f(rippleCountLocation, 5.0f); // 水波纹数量
        GLES20.glUniform1f(rippleHeightLocation, 14.0f); // 水波纹高度
        // maxWidth is sent as a fixed 1000 each frame.
        GLES20.glUniform1f(maxWidthLocation, 1000.0f);
        // The frame size is read at draw time, so a setSize between frames applies on the next
        // draw.
        GLES20.glUniform1f(videoWidthLocation, this.width);
        GLES20.glUniform1f(videoHeightLocation, this.height);
        GLES20.glUniform1f(timeLocation, this.timeValue); // 时间
    }

    @Override
    protected void onInit() {
        super.onInit();
        // All eight uniform handles are looked up once after the base initialisation, and
        // onDrawStart relies on them.
        centerXLocation = GLES20.glGetUniformLocation(programId, "centerX");
        centerYLocation = GLES20.glGetUniformLocation(programId, "centerY");
        rippleCountLocation = GLES20.glGetUniformLocation(programId, "rippleCount");
        rippleHeightLocation = GLES20.glGetUniformLocation(programId, "rippleHeight");
        maxWidthLocation = GLES20.glGetUniformLocation(programId, "maxWidth");
        videoWidthLocation = GLES20.glGetUniformLocation(programId, "videoWidth");
        videoHeightLocation = GLES20.glGetUniformLocation(programId, "videoHeight");
        timeLocation = GLES20.glGetUniformLocation(programId, "time");
    }

}
