/*
 * Groups a NoiseLineFilter followed by a WavyTwistFilter into one FilterGroup effect and forwards
 * a single intensity value to both of them.
 */
package com.elnenor.videotemplatelibs.gles.filter.glitch;

import android.content.Context;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gpu.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.gl.group.FilterGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe : 扫描光
 */
public class ScanVibrate2Filter extends FilterGroup {
    public ScanVibrate2Filter(Context context) {
        // createFilters must be static because it runs inside the this(...) call, before the
        // instance exists.
        this(context, createFilters(context));
    }

    private ScanVibrate2Filter(Context context, List<BaseGlFilter> filters) {
        super(context, filters);
    }

    private static List<BaseGlFilter> createFilters(Context context) {
        List<BaseGlFilter> filters = new ArrayList<>();
        // Indices 0 and 1 fix the order of the two filters in the list handed to the group.
        filters.add(0, new NoiseLineFilter(context));
        filters.add(1, new WavyTwistFilter(context));
        return filters;
    }

    @Override
    public void setIntensity(float intensity) {
        for(int i = 0;i<filters.size();i++){
            // Null entries in the inherited list are skipped rather than dereferenced.
            if(filters.get(i)!=null){
                filters.get(i).setIntensity(intensity);
            }
        }
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.SCANVIBRATE2;
    }
}
