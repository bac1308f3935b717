/*
 * Blend transition with a program loaded through EditProcessNative. It sends repeat and zoom
 * vectors of 18 and 0.5 and applies a direction-2 blur mid-transition. Between the ends, draw
 * renders into the shared sBuffer at that buffer's size, then blurs the texture onto the current
 * target at this transition's size. At progress 0 or 1 it draws unblurred.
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

public class LeftToRightBlurTransition extends BlendTransition {

    /**
     * Assigned during the super constructor through onGetUniformLocation. Adding a field
     * initializer here would reset them to 0 afterwards.
     */
    private int uRepeatLoc;
    private int uZoomLoc;

    private float[] mRepeats = new float[2];
    private float[] mZooms = new float[2];

    private DirectionBlur mBlur;
    /**
     * Drives alpha only. The base class's own interpolator shapes mProgress.
     */
    private Interpolator mInterpolator;

    public LeftToRightBlurTransition(Context context) {
        super(context);

        Path path = new Path();
        path.moveTo(0f, 0f);
        path.cubicTo(1f, 0f, 0.0f, 1f, 1f, 1f);
        setInterpolator(PathInterpolatorCompat.create(path));

        Path interPath = new Path();
        interPath.moveTo(0f, 0f);
        // A control point with y of -0.5 lets the curve go below 0 early in the transition. This
        // is why alpha is clamped after interpolation.
        interPath.cubicTo(0.76f, -0.5f, 0.0f, 1f, 1f, 1f);
        mInterpolator = PathInterpolatorCompat.create(interPath);

        mRepeats[0] = mRepeats[1] = 18f;
        mZooms[0] = mZooms[1] = 0.5f;

        // Viewport handling moves into draw, because the offscreen pass needs the buffer's size
        // rather than mWidth and mHeight.
        setUseViewPort(false);
    }

    @Override
    protected void onGetUniformLocation(int program) {
        super.onGetUniformLocation(program);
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
        float progress1 = progress;
        super.onProgressChanged(progress1);
        // Overwrites the alpha that BlendTransition set from raw progress, using the second curve
        // on that same raw value.
        mAlpha = mInterpolator.getInterpolation(progress);
        mAlpha = MathUtils.clamp(mAlpha, 0, 1);
    }

    @Override
    public void draw(int first, int second) {
        float progress = mProgress;
        // No blur at the ends, so the base chain draws directly after onGlViewport sets the
        // viewport.
        if (progress >= 1 || progress <= 0) {
            onGlViewport();
            super.draw(first, second);
            return;
        }

        OffscreenBuffer buffer = sBuffer;
        GLES20.glViewport(0, 0, buffer.getWidth(), buffer.getHeight());
        // 把转场图片绘制到离屏缓冲器
        buffer.bind();
        super.draw(first, second);
        buffer.unbind();

        int textureId = buffer.getTextureId();
        // Divided by 5 below: progress 0.75 gives 0.5 and then 0.1, and 0.5 gives the maximum of
        // 0.2.
        float radius = progress < 0.5 ? progress * 2 : (1 - progress) * 2;

        onGlViewport();
        mBlur.setSize(mWidth, mHeight);
        mBlur.setBlurRadius(radius / 5);
        mBlur.draw(textureId);
    }

    @Override
    public void setBlur(IBlur blur) {
        if (!(blur instanceof DirectionBlur)) throw new IllegalArgumentException();
        mBlur = (DirectionBlur) blur;
        // Direction 2 is chosen here. The bottom-to-top variant passes 1.
        mBlur.setDirection(2);
    }

    @Override
    protected int getProgram() {
        return EditProcessNative.loadTransition_LeftToRight_Blur_Program();
    }

    @Override
    public int getBlurType() {
        return 2;
    }
}
