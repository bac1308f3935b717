package com.elnenor.videotemplatelibs.gles.filter.common;

import android.content.Context;

import androidx.collection.SimpleArrayMap;

import com.elnenor.videotemplatelibs.gles.filter.FilterFactory;
import com.elnenor.videotemplatelibs.gles.filter.GPUBlendFilterType;
import com.elnenor.videotemplatelibs.gles.filter.MaskBlendFilter;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * Blends a layer onto the canvas with the blend mode its template gives. One filter per blend
 * type is made on first use and kept until release. A background texture set for the layer is
 * blended under the layer first.
 */
public class BlendModeFilter extends MaskBlendFilter {
    private final SimpleArrayMap<GPUBlendFilterType, MaskBlendFilter> filterCache = new SimpleArrayMap<>();
    private MaskBlendFilter activeFilter;
    private int backgroundTexture;

    public BlendModeFilter(Context context) {
        super(context);
    }

    public void setBlendType(int blendType) {
        GPUBlendFilterType type = GPUBlendFilterType.getType(blendType);
        MaskBlendFilter filter = filterCache.get(type);
        if (filter == null) {
            filter = FilterFactory.createBlendFilter(getContext(), type);
            filter.buildProgram((EGLConfig) null);
            filterCache.put(type, filter);
        }
        activeFilter = filter;
    }

    /** 0 for none. */
    public void setBackgroundTexture(int texture) {
        backgroundTexture = texture;
    }

    /**
     * Draws layerTexture blended onto canvasTexture at the output size; without a blend type the
     * filter's own default blend draws it.
     */
    @Override
    public int process(int canvasTexture, int layerTexture) {
        MaskBlendFilter filter = activeFilter;
        if (filter == null) {
            return super.process(canvasTexture, layerTexture);
        }
        filter.setInputSize(getInputWidth(), getInputHeight());
        filter.setOutputSize(getOutputWidth(), getOutputHeight());
        filter.setModeAndSize(getMode(), getOutputWidth(), getOutputHeight());
        if (backgroundTexture != 0) {
            layerTexture = filter.process(backgroundTexture, layerTexture);
        }
        return filter.process(canvasTexture, layerTexture);
    }

    @Override
    public void release() {
        super.release();
        for (int i = 0; i < filterCache.size(); i++) {
            filterCache.valueAt(i).release();
        }
        filterCache.clear();
        activeFilter = null;
    }
}
