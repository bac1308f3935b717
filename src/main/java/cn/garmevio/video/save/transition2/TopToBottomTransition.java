/*
 * A blend transition that wipes from top to bottom, easing its timeline with a cubic curve and
 * holding the picture still for the first tenth of progress.
 */
package cn.garmevio.video.save.transition2;

import android.content.Context;
import android.graphics.Path;
import android.support.v4.view.animation.PathInterpolatorCompat;

import cn.garmevio.pgles.EditProcessNative;

/**
 * 从上往下切换
 *
 */
public class TopToBottomTransition extends BlendTransition {

    public TopToBottomTransition(Context context) {
        super(context);
        Path path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(0.91f, 0f, 0.6f, 1f, 1f, 1f);
        setInterpolator(PathInterpolatorCompat.create(path));
    }

    @Override
    public void onProgressChanged(float progress) {
        // Progress below 0.1 stays at 0; from 0.1 on it is mapped to progress * 0.9 + 0.1, so it
        // jumps from 0 to 0.19 at 0.1 and 0.5 becomes 0.55.
        progress = progress < 0.1f ? 0 : progress * 0.9f + 0.1f;
        super.onProgressChanged(progress);
    }

    @Override
    protected int getProgram() {
        return EditProcessNative.loadTransition_TopToBottom_Program();
    }
}
