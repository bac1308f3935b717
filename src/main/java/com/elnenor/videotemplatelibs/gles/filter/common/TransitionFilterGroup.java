/*
 * Puts several transition filters behind one BaseTransitionFilter. selectTransition creates one
 * filter per type through FilterFactory on first use, caches it and makes it the active one.
 * Progress, timestamp and start and end times go only to the active filter and are dropped while
 * none is selected. process runs the active filter against this group's frame buffer, and draw
 * also copies the result through a CopyFilter that is created on first use. destroy tears down
 * every cached filter and the copy filter.
 */
package com.elnenor.videotemplatelibs.gles.filter.common;

import android.content.Context;

import androidx.collection.SimpleArrayMap;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.FilterFactory;
import com.elnenor.videotemplatelibs.gles.filter.GPUTransitionFilterType;

import graphics.framebuffer.BaseFrameBuffer;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * Transition filter group
 */

public class TransitionFilterGroup extends BaseTransitionFilter {
    private SimpleArrayMap<GPUTransitionFilterType, BaseTransitionFilter> filterCache;
    private BaseTransitionFilter activeFilter;
    private CopyFilter copyFilter;

    public TransitionFilterGroup(Context context) {
        super(context, null, null);
        filterCache = new SimpleArrayMap<>();
        setLevel(2);
    }

    @Override
    public void setProgress(float progress) {
        if (activeFilter != null) {
            activeFilter.setProgress(progress);
        }
    }

    @Override
    public void setLevel(int level) {
        // Levels below 2 are raised to 2, so the level stays at 2 or more after the constructor
        // and after any later call.
        if (level < 2) level = 2;
        super.setLevel(level);
    }

    @Override
    protected void prepareFrameBuffer(int width, int height, boolean usePbo, boolean isRGBA,
                                      boolean glesv3) {
        // The RGBA and GLES3 arguments are ignored, and the buffer is always prepared with both
        // set to false.
        super.prepareFrameBuffer(width, height, usePbo, false, false);
    }

    public void setTransitionById(int id, Object object) {
        GPUTransitionFilterType type = GPUTransitionFilterType.getType(id);
        selectTransition(type, object);
    }

    @Override
    public void setTimestamp(long timestamp) {
        if (activeFilter != null) {
            activeFilter.setTimestamp(timestamp);
        }
    }

    public void setTransitionType(GPUTransitionFilterType type) {
        selectTransition(type, null);
    }

    public void selectTransition(GPUTransitionFilterType type, Object object) {
        BaseTransitionFilter filter = filterCache.get(type);
        if (filter == null) {
            filter = FilterFactory.createTransitionFilter(getContext(), type);
            // A new filter gets a null config and receives the object only here, once. Selecting a
            // cached type later reuses that filter and does not pass it the new object.
            filter.onSurfaceCreated((EGLConfig) null);
            filter.processFrame(object);
            filterCache.put(type, filter);
        }
        activeFilter = filter;
    }

    @Override
    protected boolean requiresReadback() {
        return false;
    }

    @Override
    protected boolean isBlending() {
        return false;
    }

    /**
     * Left empty: each child filter gets its surface setup when selectTransition creates it, and
     * the copy filter gets its setup when draw first needs it.
     */
    @Override
    public void onSurfaceCreated(EGLConfig config) {
    }

    @Override
    public void destroy() {
        super.destroy();
        int count = filterCache.size();
        for (int i = 0; i < count; i++) {
            // Iterates by index, so every cached filter is destroyed before the map is cleared.
            GPUTransitionFilterType type = filterCache.keyAt(i);
            BaseTransitionFilter filter = filterCache.get(type);
            if (filter != null) {
                filter.destroy();
            }
        }
        filterCache.clear();
        if (copyFilter != null) {
            copyFilter.destroy();
            copyFilter = null;
        }
    }

    @Override
    public void setEndTime(long endTime) {
        if (activeFilter != null) {
            activeFilter.setEndTime(endTime);
        }
    }

    @Override
    public void setStartTime(long startTime) {
        if (activeFilter != null) {
            activeFilter.setStartTime(startTime);
        }
    }


    @Override
    public int process(int input, int inputHeight) {
        // With no transition selected, the input texture is returned unchanged.
        if (activeFilter == null) {
            return input;
        }
        // This group's frameBuffer is handed to the child just before it processes, and null is
        // handed over right after, so the buffer is only lent for this one call.
        activeFilter.addCommand(frameBuffer);
        activeFilter.setOutputSize(getOutputWidth(), getOutputHeight());
        int output = activeFilter.process(input, inputHeight);
        activeFilter.addCommand((BaseFrameBuffer) null);

        return output;
    }

    /**
     * Applies the stored size, runs process, then draws the result with the copy filter, sized
     * from input to output. It returns the transition's texture id, not anything produced by the
     * copy.
     */
    public int draw(int input, int inputHeight) {
        reapplySize();
        int output = process(input, inputHeight);
        if (copyFilter == null) {
            copyFilter = new CopyFilter(getContext());
            copyFilter.onSurfaceCreated((EGLConfig) null);
        }
        copyFilter.setInputSize(getInputWidth(), getInputHeight());
        copyFilter.setOutputSize(getOutputWidth(), getOutputHeight());
        copyFilter.drawTexture(output);
        return output;
    }
}
