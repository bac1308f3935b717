/*
 * Maps a 0..1 progress onto the iTime uniform and also sends the image size as two integer
 * uniforms. Call both size setters before drawing, since the sizes default to 0.
 */
package cn.garmevio.video.p.effect;

import android.content.Context;
import android.opengl.GLES20;

import cn.garmevio.interphoto2.R;

public class Douyin70sFilter extends AnimatedFilter {
    private int timeLocation;
    private int imageWidthLocation;
    private int imageHeightLocation;
    /**
     * startValue and endValue bound the narrow window that progress sweeps before it is scaled by
     * timeMultiplier.
     */
    private float startValue = 0.54f;
    private float endValue = 0.55f;
    private float time;
    private float timeMultiplier = 18;//时间乘数
    private int imageWidth;
    private int imageHeight;

    public Douyin70sFilter(Context context) {
        super(context);
        initProgram(R.raw.vertex_douyin_70s, R.raw.fragment_douyin_70s);
    }

    @Override
    protected void setUniforms() {
        GLES20.glUniform1f(timeLocation, time);
        GLES20.glUniform1i(imageWidthLocation, imageWidth);
        GLES20.glUniform1i(imageHeightLocation, imageHeight);
    }


    public void setProgress(float progress) {
        // Progress 0 gives 0.54 × 18 = 9.72 and progress 1 gives 0.55 × 18 = 9.9, so a whole clip
        // spans only 0.18 time units.
        this.time = lerp(startValue, endValue, progress) * timeMultiplier;
    }

    @Override
    protected void bindLocations(int program) {
        // Calling super first keeps the input texture location set as well as the three added
        // here.
        super.bindLocations(program);
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
        imageWidthLocation = GLES20.glGetUniformLocation(program, "imageWidth");
        imageHeightLocation = GLES20.glGetUniformLocation(program, "imageHeight");
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }
}
