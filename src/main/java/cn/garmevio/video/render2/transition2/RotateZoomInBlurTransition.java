/*
 * Filter transition that selects the ROTATE_ZOOM_IN_BLUR_v2 type from the GPU transition filter
 * library. The base class does the rendering.
 */
package cn.garmevio.video.render2.transition2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.elnenor.videotemplatelibs.gles.filter.GPUTransitionFilterType;

public class RotateZoomInBlurTransition extends FilterTransition {

    protected RotateZoomInBlurTransition(@NonNull Context context) {
        super(context);
    }

    @Override protected GPUTransitionFilterType getFilterType() {
        return GPUTransitionFilterType.ROTATE_ZOOM_IN_BLUR_v2;
    }
}
