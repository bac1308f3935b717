/*
 * A blend transition that shrinks the picture while rotating it clockwise, using a shader program
 * loaded from native code. One cubic curve eases the timeline through the base class. A second
 * curve sets the blend alpha on each progress change. The width-to-height ratio reaches the shader
 * as the ratio uniform, after the base class's uniforms.
 */
package cn.garmevio.video.save.transition2;

import android.content.Context;
import android.graphics.Path;
import android.opengl.GLES20;
import android.support.v4.math.MathUtils;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

import cn.garmevio.pgles.EditProcessNative;

/**
 * 顺时针旋转缩小转场
 *
 */
public class ZoomOutRotateCWTransition extends BlendTransition {
    private float mRatio;
    private int uRatioLoc;
    private Interpolator mInterpolator;

    public ZoomOutRotateCWTransition(Context context, int width, int height) {
        super(context);
        Path path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(0.96f, 0.12f, 0.28f, 0.94f, 1f, 1f);
        setInterpolator(PathInterpolatorCompat.create(path));

        path = new Path();
        path.moveTo(0, 0);
        // The -0.5 and 1.35 control points make this curve dip well below 0 and overshoot 1; the
        // result is clamped to [0, 1] in onProgressChanged.
        path.cubicTo(0.78f, -0.5f, 0.26f, 1.35f, 1f, 1f);
        mInterpolator = PathInterpolatorCompat.create(path);

        // Float division keeps the fraction, e.g. 1920 by 1080 gives about 1.78; a height of 0
        // gives Infinity or NaN.
        mRatio = width / (float) height;
    }

    @Override
    protected void onGetUniformLocation(int programHandler) {
        super.onGetUniformLocation(programHandler);
        uRatioLoc = GLES20.glGetUniformLocation(programHandler, "ratio");
    }

    @Override
    protected void onSetUniformData() {
        super.onSetUniformData();
        GLES20.glUniform1f(uRatioLoc, mRatio);
    }

    @Override
    public void onProgressChanged(float progress) {
        super.onProgressChanged(progress);
        // Set after the base call, so it replaces any alpha that call stored.
        mAlpha = MathUtils.clamp(mInterpolator.getInterpolation(progress), 0f, 1f);
    }

    @Override
    protected int getProgram() {
        return EditProcessNative.loadTransition_ZoomOut_Cw_Program();
    }
}
