/*
 * Drives a zoom-out blend between clips: the constructor hands one cubic-bezier easing curve to
 * the base class through setInterpolator and keeps a second curve privately. On each progress
 * update the base class reacts first, then mAlpha is recomputed from the second curve, while the
 * shader program comes from a native loader.
 */
package cn.garmevio.video.render2.transition;

import android.content.Context;
import android.graphics.Path;
import android.support.v4.math.MathUtils;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

import cn.garmevio.pgles.EditProcessNative;

public class ZoomOutTransition extends BlendTransition
{
    private Interpolator    mInterpolator;

    public ZoomOutTransition(Context context)
    {
        super(context);
        Path path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(0.86f, 0.04f, 0.04f, 1.04f, 1, 1);
        Interpolator interpolatorCompat = PathInterpolatorCompat.create(path);
        setInterpolator(interpolatorCompat);

        Path aPath = new Path();
        aPath.moveTo(0, 0);
        aPath.cubicTo(0.80f, -0.34f, 0.01f, 1.04f, 1, 1);
        mInterpolator = PathInterpolatorCompat.create(aPath);
    }

    @Override
    protected int getProgram()
    {
        return EditProcessNative.loadTransition_ZoomOut_Program();
    }

    @Override
    public void onProgressChanged(float progress)
    {
        super.onProgressChanged(progress);
        // The second curve's control points have y values of -0.34 and 1.04, so its output can dip
        // below 0 and overshoot 1; the clamp keeps mAlpha within 0 to 1.
        mAlpha = MathUtils.clamp(mInterpolator.getInterpolation(progress), 0, 1f);
    }
}
