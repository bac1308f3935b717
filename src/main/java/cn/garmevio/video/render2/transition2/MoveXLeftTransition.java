/*
 * Filter-group transition that differs from FilterTransition only in the MOVE_X_LEFT filter type;
 * its protected constructor limits creation to this package and subclasses.
 */
package cn.garmevio.video.render2.transition2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.elnenor.videotemplatelibs.gles.filter.GPUTransitionFilterType;

public class MoveXLeftTransition extends FilterTransition {
    protected MoveXLeftTransition(@NonNull Context context) {
        super(context);
    }


    @Override
    protected GPUTransitionFilterType getFilterType() {
        return GPUTransitionFilterType.MOVE_X_LEFT;
    }
}
