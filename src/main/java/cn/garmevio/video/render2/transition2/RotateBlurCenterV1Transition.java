/*
 * Filter-group transition that differs from FilterTransition only in the ROTATE_BLUR_CENTER_v1
 * filter type; its public constructor allows creation from any package.
 */
package cn.garmevio.video.render2.transition2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.elnenor.videotemplatelibs.gles.filter.GPUTransitionFilterType;

public class RotateBlurCenterV1Transition extends FilterTransition {
    public RotateBlurCenterV1Transition(@NonNull Context context) {
        super(context);
    }

    @Override
    protected GPUTransitionFilterType getFilterType() {
        return GPUTransitionFilterType.ROTATE_BLUR_CENTER_v1;
    }
}
