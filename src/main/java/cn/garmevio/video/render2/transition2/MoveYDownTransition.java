/*
 * Filter-group transition that differs from FilterTransition only in the MOVE_Y_DOWN filter type;
 * its protected constructor limits creation to this package and subclasses.
 */
package cn.garmevio.video.render2.transition2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.elnenor.videotemplatelibs.gles.filter.GPUTransitionFilterType;

public class MoveYDownTransition extends FilterTransition {
    protected MoveYDownTransition(@NonNull Context context) {
        super(context);
    }

    @Override
    protected GPUTransitionFilterType getFilterType() {
        return GPUTransitionFilterType.MOVE_Y_DOWN;
    }
}
