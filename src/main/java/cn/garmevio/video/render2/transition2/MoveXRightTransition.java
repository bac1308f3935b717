/*
 * Filter transition that selects the MOVE_X_RIGHT type from the GPU transition filter library. The
 * base class does all of the rendering.
 */
package cn.garmevio.video.render2.transition2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.elnenor.videotemplatelibs.gles.filter.GPUTransitionFilterType;

public class MoveXRightTransition extends FilterTransition {
    protected MoveXRightTransition(@NonNull Context context) {
        super(context);
    }

    @Override protected GPUTransitionFilterType getFilterType() {
        return GPUTransitionFilterType.MOVE_X_RIGHT;
    }
}
