/*
 * Blend transition that uses the native spin-360-right shader. It keeps a second ease curve whose
 * clamped output becomes mAlpha on each progress change.
 */
package cn.garmevio.video.render2.transition;

import android.content.Context;
import android.graphics.Path;
import android.support.v4.math.MathUtils;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

import cn.garmevio.pgles.EditProcessNative;

public class Spin360RightTransition extends BlendTransition{
    private Interpolator mInterpolator;

    public Spin360RightTransition(Context context) {
        super(context);

        Path path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(0.6f, 0, 0, 1, 1, 1);
        setInterpolator(PathInterpolatorCompat.create(path));

        path = new Path();
        path.moveTo(0, 0);
        // The control y of 1.5 pushes the curve past 1. At t = 0.8 it gives x ≈ 0.58 and y ≈ 1.06,
        // so mAlpha is clamped to 1 from about that progress on. The -0.26 makes the curve dip
        // below 0 near the start.
        path.cubicTo(0.69f, -0.26f, 0, 1.5f, 1, 1);
        mInterpolator = PathInterpolatorCompat.create(path);
    }

    @Override
    public void onProgressChanged(float progress) {
        super.onProgressChanged(progress);
        // Uses raw progress, not the base-class eased value, and overrides mAlpha after super
        // runs.
        mAlpha = MathUtils.clamp(mInterpolator.getInterpolation(progress), 0, 1);
    }

    @Override
    protected int getProgram() {
        return EditProcessNative.loadTransition_Spin360_Right_Program();
    }
}
