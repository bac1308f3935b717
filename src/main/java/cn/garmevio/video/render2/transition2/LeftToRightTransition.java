/*
 * Shader transition that uses a natively loaded program and eases its progress along a cubic
 * Bezier path from (0,0) to (1,1).
 */
package cn.garmevio.video.render2.transition2;

import android.content.Context;
import android.graphics.Path;

import androidx.annotation.NonNull;
import androidx.core.view.animation.PathInterpolatorCompat;

import cn.garmevio.pgles.EditProcessNative;

public class LeftToRightTransition extends ShaderTransition {

    protected LeftToRightTransition(@NonNull Context context) {
        super(context);

        Path bottomPath = new Path();
        bottomPath.moveTo(0, 0);
        bottomPath.cubicTo(0.91f, 0, 0.6f, 1, 1, 1);
        setInterpolator(PathInterpolatorCompat.create(bottomPath));
    }

    /**
     * Called from the superclass constructor, so it must not depend on fields of this class.
     */
    @Override protected int getProgramRes() {
        return EditProcessNative.loadTransition_LeftToRight_Program();
    }

}
