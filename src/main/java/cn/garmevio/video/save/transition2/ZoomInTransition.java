/*
 * A blend transition that zooms in and fades, using a shader program loaded from native code. One
 * cubic curve eases the timeline through the base class, and a second curve, clamped to [0, 1],
 * turns progress into blend alpha.
 */
package cn.garmevio.video.save.transition2;

import android.content.Context;
import android.graphics.Path;
import android.support.v4.math.MathUtils;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

import cn.garmevio.pgles.EditProcessNative;

/**
 * 放大淡出
 *
 */
public class ZoomInTransition extends BlendTransition {

    private Interpolator mInterpolator;

    public ZoomInTransition(Context context) {
        super(context);
        Path path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(0.68f, 0.06f, 0f, 0.98f, 1f, 1f);
        setInterpolator(PathInterpolatorCompat.create(path));

        path = new Path();
        path.moveTo(0,0);
        // Control points of -0.18 and 1.06 let this curve go below 0 and above 1, which is why its
        // output is clamped before use.
        path.cubicTo(0.73f, -0.18f, 0f, 1.06f, 1f, 1f);
        mInterpolator = PathInterpolatorCompat.create(path);
    }

    @Override
    public void onProgressChanged(float progress) {
        super.onProgressChanged(progress);
        // Assigned after the base call, so it replaces any alpha that call set.
        mAlpha = MathUtils.clamp(mInterpolator.getInterpolation(progress), 0f, 1f);
    }

    @Override
    protected int getProgram() {
        return EditProcessNative.loadTransition_ZoomIn_Program();
    }
}
