/*
 * Blend transition using the native zoom-out clockwise shader. Its base curve matches the zoom-in
 * clockwise one, but the alpha curve differs.
 */
package cn.garmevio.video.render2.transition;

import android.content.Context;
import android.graphics.Path;
import android.support.v4.math.MathUtils;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

import cn.garmevio.pgles.EditProcessNative;

public class ZoomOutRotateCWTransition extends BlendTransition {
    private Interpolator mInterpolator;

    public ZoomOutRotateCWTransition(Context context) {
        super(context);

        Path path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(0.96f, 0.12f, 0.28f, 0.94f, 1, 1);
        setInterpolator(PathInterpolatorCompat.create(path));

        path = new Path();
        path.moveTo(0, 0);
        // Compared with the zoom-in clockwise alpha curve, the first control y is -0.5, not -0.17,
        // so alpha stays clamped at 0 for longer at the start.
        path.cubicTo(0.78f, -0.5f, 0.26f, 1.35f, 1, 1);
        mInterpolator = PathInterpolatorCompat.create(path);
    }

    @Override
    public void onProgressChanged(float progress) {
        super.onProgressChanged(progress);
        // Clamped so negative or overshooting curve values never reach the shader as alpha.
        mAlpha = MathUtils.clamp(mInterpolator.getInterpolation(progress), 0, 1);
    }

    @Override
    protected int getProgram() {
        return EditProcessNative.loadTransition_ZoomOut_Cw_Program();
    }
}
