/*
 * A blend transition that zooms out and fades in, using a shader program loaded from native code.
 * One cubic curve eases the timeline, and a second curve, clamped to [0, 1], turns progress into
 * blend alpha.
 */
package cn.garmevio.video.save.transition2;

import android.content.Context;
import android.graphics.Path;
import android.support.v4.math.MathUtils;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

import cn.garmevio.pgles.EditProcessNative;

/**
 * 缩小淡入
 */
public class ZoomOutTransition extends BlendTransition {

    private Interpolator mInterpolator;

    public ZoomOutTransition(Context context) {
        super(context);
        Path path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(0.86f, 0.04f, 0.04f, 1.04f, 1f, 1f);
        setInterpolator(PathInterpolatorCompat.create(path));

        path = new Path();
        path.moveTo(0, 0);
        // With control points of -0.34 and 1.04 this curve can leave [0, 1], so its output is
        // clamped before it becomes alpha.
        path.cubicTo(0.8f, -0.34f, 0.01f, 1.04f, 1f, 1f);
        mInterpolator = PathInterpolatorCompat.create(path);
    }

    @Override
    public void onProgressChanged(float progress) {
        super.onProgressChanged(progress);
        mAlpha = MathUtils.clamp(mInterpolator.getInterpolation(progress), 0f, 1f);
    }

    @Override
    protected int getProgram() {
        return EditProcessNative.loadTransition_ZoomOut_Program();
    }


}
