/*
 * Chains child filters. drawTexture feeds the input through every non-null child except the last
 * via renderToTexture and lets the last one draw; renderToTexture instead runs them all and
 * returns the final texture. The calls init, setSize, setTime, setIntensity and the frame-buffer
 * calls apply to the group first, then to each non-null child in list order. Destruction cascades
 * through onDestroy, and null entries are skipped throughout.
 */
package com.elnenor.videotemplatelibs.gles.filter.gl.group;

import android.content.Context;

import com.elnenor.videotemplatelibs.gles.filter.effect.BaseGlFilter;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs its filters one after another: each renders into its own frame buffer and hands the result
 * to the next; the last one draws to the current target. The groups of the gl, core and gpu
 * filters share it: their bases are all the effect filter's BaseGlFilter.
 */
public class FilterGroup extends BaseGlFilter {

    /**
     * Children in run order; null entries are allowed and skipped, and a filter listed twice is
     * initialised, run and destroyed twice.
     */
    protected List<BaseGlFilter> filters;

    public FilterGroup(Context context) {
        this(context, new ArrayList<BaseGlFilter>());
    }

    @SuppressWarnings("unchecked")
    public FilterGroup(Context context, List<? extends BaseGlFilter> filters) {
        // Null shaders go to the base; the base's own drawing is used only when the list is empty
        // or holds only nulls.
        super(context, null, null);
        // The caller's own list is kept, so later changes to it reach the group.
        this.filters = filters != null ? (List<BaseGlFilter>) filters : new ArrayList<BaseGlFilter>();
    }

    @Override
    public void init() {
        // The group's own setup runs first, then each child is initialised here along with it.
        super.init();
        for (BaseGlFilter filter : filters) {
            if (filter != null) {
                filter.init();
            }
        }
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        for (BaseGlFilter filter : filters) {
            if (filter != null) {
                filter.setSize(width, height);
            }
        }
    }

    @Override
    public void setTime(float time) {
        super.setTime(time);
        for (BaseGlFilter filter : filters) {
            if (filter != null) {
                filter.setTime(time);
            }
        }
    }

    @Override
    public void setIntensity(float intensity) {
        super.setIntensity(intensity);
        for (BaseGlFilter filter : filters) {
            if (filter != null) {
                filter.setIntensity(intensity);
            }
        }
    }

    @Override
    public void initFrameBuffers(int count, int width, int height) {
        super.initFrameBuffers(count, width, height);
        for (BaseGlFilter filter : filters) {
            if (filter != null) {
                filter.initFrameBuffers(count, width, height);
            }
        }
    }

    @Override
    public void releaseFrameBuffers() {
        super.releaseFrameBuffers();
        for (BaseGlFilter filter : filters) {
            if (filter != null) {
                filter.releaseFrameBuffers();
            }
        }
    }

    @Override
    public boolean drawTexture(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // An input of −1 draws nothing and returns false.
        if (textureId == -1) {
            return false;
        }
        // Finds the last non-null child, which draws straight to the current target. For [A, null,
        // B, null], last is 2, so A renders to its buffer and B draws.
        int last = filters.size() - 1;
        while (last >= 0 && filters.get(last) == null) {
            last--;
        }
        if (last < 0) {
            // For an empty or all-null list, the group draws the input itself.
            return super.drawTexture(textureId, vertexBuffer, textureBuffer);
        }
        int texture = textureId;
        for (int i = 0; i < last; i++) {
            if (filters.get(i) != null) {
                // Each earlier child returns the texture it rendered into, which becomes the next
                // child's input.
                texture = filters.get(i).renderToTexture(texture, vertexBuffer, textureBuffer);
            }
        }
        return filters.get(last).drawTexture(texture, vertexBuffer, textureBuffer);
    }

    @Override
    public int renderToTexture(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // An empty list returns the input texture unchanged.
        int texture = textureId;
        for (BaseGlFilter filter : filters) {
            if (filter != null) {
                texture = filter.renderToTexture(texture, vertexBuffer, textureBuffer);
            }
        }
        return texture;
    }

    @Override
    protected void onDestroy() {
        // The group's own teardown runs before its children are destroyed.
        super.onDestroy();
        for (BaseGlFilter filter : filters) {
            if (filter != null) {
                filter.destroy();
            }
        }
    }
}
