/*
 * Builds one group of six adjustment filters: brightness, contrast, exposure, hue, saturation and
 * sharpen. Each is created with the inherited context and inserted at positions 0 to 5, so they
 * sit at the front of the inherited list in that order. setSize passes the new size to the base
 * group first, then to initFrameBuffer.
 */
package com.elnenor.videotemplatelibs.gles.filter.multi;

import android.content.Context;

import com.elnenor.videotemplatelibs.gles.filter.gl.group.FilterGroup;

public class EffectGroup extends FilterGroup {
    
    
    public EffectGroup(Context context) {
        super(context);
        initFilters();
    }
    
    
    private void initFilters(){
        filters.add(0, new BrightnessEffectFilter(context));
        filters.add(1, new ContrastEffectFilter(context));
        filters.add(2, new ExposureEffectFilter(context));
        filters.add(3, new HueEffectFilter(context));
        filters.add(4, new SaturationEffectFilter(context));
        filters.add(5, new SharpenEffectFilter(context));
    }
    
    
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        initFrameBuffer(width, height);
    }
}
