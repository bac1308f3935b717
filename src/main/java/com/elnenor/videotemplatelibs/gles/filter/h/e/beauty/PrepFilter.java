package com.elnenor.videotemplatelibs.gles.filter.h.e.beauty;

import android.content.Context;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.base.BaseGlFilter;

/**
 * First pass of the beauty filter: copies the input into an ordinary 2D texture at full size, so
 * the following passes read the same picture whatever the input was.
 */
public class PrepFilter extends BaseGlFilter {

    public PrepFilter(Context context) {
        super(context, null, null);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.SKIN_BEAUTY;
    }
}
