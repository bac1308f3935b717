/*
 * Blend transition using a program loaded through EditProcessNative. Its ease curve has a control
 * point with y of 1.12, so interpolated progress briefly rises above 1 near the end, and the base
 * class clamps it back to 1.
 */
package cn.garmevio.video.render2.transition;

import android.content.Context;
import android.graphics.Path;
import android.support.v4.view.animation.PathInterpolatorCompat;

import cn.garmevio.pgles.EditProcessNative;

public class LowerRotateLeftTransition extends BlendTransition {

    public LowerRotateLeftTransition(Context context) {
        super(context);

        Path path = new Path();
        path.moveTo(0f, 0f);
        path.cubicTo(0.87f, 0.0f, 0.0f, 1.12f, 1f, 1f);
        setInterpolator(PathInterpolatorCompat.create(path));

    }

    @Override protected int getProgram() {
        return EditProcessNative.loadTransition_LowerRotate_Left_Program();
    }
}
