/*
 * Filter transition that selects the RADIAL_BLUR_ZOOM_IN type from the GPU transition filter
 * library. The base class does the rendering.
 */
package cn.garmevio.video.render2.transition2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.elnenor.videotemplatelibs.gles.filter.GPUTransitionFilterType;

public class RadialBlurZoomInTransition extends FilterTransition {
    protected RadialBlurZoomInTransition(@NonNull Context context) {
        super(context);
    }

    @Override protected GPUTransitionFilterType getFilterType() {
        return GPUTransitionFilterType.RADIAL_BLUR_ZOOM_IN;
    }
}
