/*
 * Blend transition using the native zoom-in shader, with one ease curve for the base class and
 * another that yields mAlpha.
 */
package cn.garmevio.video.render2.transition;

import android.content.Context;
import android.graphics.Path;
import android.support.v4.math.MathUtils;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

import cn.garmevio.pgles.EditProcessNative;

public class ZoomInTransition extends BlendTransition {
    private Interpolator mInterpolator;

    public ZoomInTransition(Context context) {
        super(context);
        Path path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(0.68f, 0.06f, 0, 0.98f, 1, 1);
        setInterpolator(PathInterpolatorCompat.create(path));

        path = new Path();
        path.moveTo(0, 0);
        // The -0.18 and 1.06 control values let the curve stray just outside 0..1, so clamping
        // holds alpha at 0 early and at 1 late.
        path.cubicTo(0.73f, -0.18f, 0, 1.06f, 1, 1);
        mInterpolator = PathInterpolatorCompat.create(path);
    }

    @Override
    public void onProgressChanged(float progress) {
        super.onProgressChanged(progress);
        // Computed after super so this value is the one kept; raw progress, not eased, is the
        // input.
        mAlpha = MathUtils.clamp(mInterpolator.getInterpolation(progress), 0, 1);
    }

    @Override
    protected int getProgram() {
        return EditProcessNative.loadTransition_ZoomIn_Program();
    }
}
