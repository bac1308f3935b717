/*
 * Right-to-left blend driven by a native shader, with an ease curve and a progress remap that
 * holds the first tenth still.
 */
package cn.garmevio.video.render2.transition;

import android.content.Context;
import android.graphics.Path;
import android.support.v4.view.animation.PathInterpolatorCompat;

import cn.garmevio.pgles.EditProcessNative;

public class RightToLeftTransition extends BlendTransition{

    public RightToLeftTransition(Context context) {
        super(context);

        Path path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(0.91f, 0, 0.6f, 1, 1, 1);
        setInterpolator(PathInterpolatorCompat.create(path));

    }

    @Override
    public void onProgressChanged(float progress) {
        // Below 0.1 the transition stays at 0; from there progress becomes 0.1 + 0.9p, so 0.1 maps
        // to 0.19, 0.5 to 0.55 and 1 to 1.
        if (progress < 0.1f)
            progress = 0;
        else
            progress = 0.1f + progress * 0.9f;
        super.onProgressChanged(progress);
    }

    @Override
    protected int getProgram() {
        return EditProcessNative.loadTransition_RightToLeft_Program();
    }
}
