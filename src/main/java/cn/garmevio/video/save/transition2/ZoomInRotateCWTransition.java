/*
 * A blend transition that zooms in while rotating clockwise, using a shader program loaded from
 * native code. One cubic curve eases the timeline through the base class. A second curve sets the
 * blend alpha on each progress change. The frame's aspect ratio reaches the shader as the ratio
 * uniform, set after the base class's own uniforms.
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
 * 顺时针旋转放大转场
 */
public class ZoomInRotateCWTransition extends BlendTransition {
    private float mRatio;
    private int uRatioLoc;
    private Interpolator mInterpolator;

    public ZoomInRotateCWTransition(Context context, int width, int height) {
        super(context);
        Path path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(0.96f, 0.12f, 0.28f, 0.94f, 1f, 1f);
        setInterpolator(PathInterpolatorCompat.create(path));

        path = new Path();
        path.moveTo(0, 0);
        // Control points of -0.17 and 1.34 let this curve dip below 0 and overshoot 1;
        // onProgressChanged clamps the result to [0, 1].
        path.cubicTo(0.78f, -0.17f, 0.26f, 1.34f, 1f, 1f);
        mInterpolator = PathInterpolatorCompat.create(path);

        // Float division keeps the fraction, e.g. 1080 by 1920 gives 0.5625; a height of 0 gives
        // Infinity or NaN instead of an exception.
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
        return EditProcessNative.loadTransition_ZoomIn_Cw_Program();
    }
}
