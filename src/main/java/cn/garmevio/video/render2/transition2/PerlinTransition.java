/*
 * Filter transition that selects the PERLIN type from the GPU transition filter library. The base
 * class does the rendering.
 */
package cn.garmevio.video.render2.transition2;

import android.content.Context;

import com.elnenor.videotemplatelibs.gles.filter.GPUTransitionFilterType;

public class PerlinTransition extends FilterTransition {
    public PerlinTransition(Context context) {
        super(context);
    }

    @Override protected GPUTransitionFilterType getFilterType() {
        return GPUTransitionFilterType.PERLIN;
    }
}
