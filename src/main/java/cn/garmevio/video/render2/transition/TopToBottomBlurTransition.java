/*
 * Blends two frames with the native top-to-bottom shader and adds a directional blur (direction 1)
 * while progress is strictly between 0 and 1. The curve passed to setInterpolator serves the base
 * class; mInterpolator maps raw progress to mAlpha, clamped to 0..1. Mid-transition draws go
 * through sBuffer: the blend is rendered offscreen, the viewport is restored, and mBlur draws that
 * texture. A DirectionBlur must therefore be set before any such draw.
 */
package cn.garmevio.video.render2.transition;

import android.content.Context;
import android.graphics.Path;
import android.opengl.GLES20;
import android.support.v4.math.MathUtils;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

import cn.garmevio.pgles.EditProcessNative;
import cn.garmevio.video.render2.blur.DirectionBlur;
import cn.garmevio.video.render2.blur.IBlur;

import com.elnenor.gles.OffscreenBuffer;

public class TopToBottomBlurTransition extends BlendTransition{

    private Interpolator mInterpolator;
    private DirectionBlur mBlur;
    private float[] mRepeats = new float[2];
    private float[] mZooms = new float[2];
    private int uRepeatLoc;
    private int uZoomLoc;

    public TopToBottomBlurTransition(Context context) {
        super(context);

        Path path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(1, 0, 0, 1, 1, 1);
        setInterpolator(PathInterpolatorCompat.create(path));

        path = new Path();
        path.moveTo(0, 0);
        // The -0.5 control y makes early output negative, which the clamp in onProgressChanged
        // turns into alpha 0.
        path.cubicTo(0.76f, -0.5f, 0, 1, 1, 1);
        mInterpolator = PathInterpolatorCompat.create(path);

        // Fixed vec2 values of 18 for "repeat" and 0.5 for "zoom", uploaded unchanged on every
        // onSetUniformData.
        mRepeats[1] = 18;
        mRepeats[0] = 18;

        mZooms[1] = 0.5f;
        mZooms[0] = 0.5f;

        setUseViewPort(false);
    }

    @Override
    protected void onGetUniformLocation(int program) {
        super.onGetUniformLocation(program);
        // Locations are looked up whenever the base class hands over a program; a missing uniform
        // yields -1, and GL ignores uploads to -1.
        uRepeatLoc = GLES20.glGetUniformLocation(program, "repeat");
        uZoomLoc = GLES20.glGetUniformLocation(program, "zoom");
    }

    @Override
    protected void onSetUniformData() {
        super.onSetUniformData();
        GLES20.glUniform2f(uRepeatLoc, mRepeats[0], mRepeats[1]);
        GLES20.glUniform2f(uZoomLoc, mZooms[0], mZooms[1]);
    }

    @Override
    public void onProgressChanged(float progress) {
        super.onProgressChanged(progress);
        // The clamp keeps alpha inside 0..1 whatever the curve does at its ends.
        mAlpha = MathUtils.clamp(mInterpolator.getInterpolation(progress), 0, 1);

    }

    @Override
    public void draw(int w, int h) {
        float progress = mProgress;
        // Endpoints draw the plain blend to the viewport with no blur.
        if (progress >= 1 || progress <= 0) {
            onGlViewport();
            super.draw(w, h);
        } else {
            OffscreenBuffer buffer = sBuffer;
            // Rendering offscreen first is what lets the blur read the finished blend as a
            // texture.
            GLES20.glViewport(0, 0, buffer.getWidth(), buffer.getHeight());
            buffer.bind();
            super.draw(w, h);
            buffer.unbind();
            int id = buffer.getTextureId();

            // For example, progress 0.3 gives 0.6 and radius 0.12, and 0.9 gives 0.2 and radius
            // 0.04.
            float blur = progress < 0.5 ? (progress * 2) : (1 - progress) * 2;

            onGlViewport();
            mBlur.setSize(mWidth, mHeight);
            mBlur.setBlurRadius(blur / 5);
            mBlur.draw(id);
        }
    }

    @Override
    public void setBlur(IBlur blur) {
        // Rejects other IBlur types with an exception, so mBlur is only ever a DirectionBlur.
        if (blur instanceof DirectionBlur)
            mBlur = (DirectionBlur) blur;
        else
            throw new IllegalArgumentException();
        mBlur.setDirection(1);
    }

    @Override
    protected int getProgram() {
        return EditProcessNative.loadTransition_TopToBottom_Blur_Program();
    }

    @Override
    public int getBlurType() {
        return 2;
    }
}
