/*
 * Blend transition with a program loaded through EditProcessNative and an ease curve. Progress
 * below 0.1 is forced to 0, and any higher value v maps to v * 0.9 + 0.1: 0.5 becomes 0.55, 1
 * stays 1, and 0.1 jumps straight to 0.19. The remapped value also becomes alpha.
 */
package cn.garmevio.video.render2.transition;

import android.content.Context;
import android.graphics.Path;
import android.support.v4.view.animation.PathInterpolatorCompat;

import cn.garmevio.pgles.EditProcessNative;

public class LeftToRightTransition extends BlendTransition {

    public LeftToRightTransition(Context context) {
        super(context);

        Path path = new Path();
        path.moveTo(0f, 0f);
        path.cubicTo(0.91f, 0.0f, 0.6f, 1.0f, 1f, 1f);
        setInterpolator(PathInterpolatorCompat.create(path));
    }

    @Override
    public void onProgressChanged(float progress) {
        progress = progress < 0.1f ? 0f : progress * 0.9f + 0.1f;
        super.onProgressChanged(progress);
    }

    @Override protected int getProgram() {
        return EditProcessNative.loadTransition_LeftToRight_Program();
    }
}
