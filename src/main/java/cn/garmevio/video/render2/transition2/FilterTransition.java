/*
 * Implements a transition with a TransitionFilterGroup instead of a shader program. The
 * constructor builds the group for the type from getFilterType(). Size changes set the group's
 * input and output sizes, and progress and draw calls go straight to it, so subclasses choose the
 * effect only by overriding getFilterType().
 */
package cn.garmevio.video.render2.transition2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.elnenor.videotemplatelibs.gles.filter.GPUTransitionFilterType;
import com.elnenor.videotemplatelibs.gles.filter.common.TransitionFilterGroup;

public class FilterTransition extends ShaderTransition {
    protected TransitionFilterGroup filter;

    protected FilterTransition(@NonNull Context context) {
        super(context);
        initFilter(context);
    }

    @Override
    protected int getProgramRes() {
        // Returns 0 because drawing goes through the filter group, not a program.
        return 0;
    }

    @Override
    protected void onResize(int width, int height) {

    }

    @Override
    public void setRenderSize(int left, int top, int width, int height) {
        super.setRenderSize(left, top, width, height);
        if (filter != null) {
            filter.setOutputSize(width, height);
        }
    }

    /**
     * Runs from the constructor before any subclass constructor body, so getFilterType() overrides
     * must not read subclass fields.
     */
    protected void initFilter(Context context) {
        filter = new TransitionFilterGroup(context);
        filter.setTransitionType(getFilterType());
    }

    @Override
    public void setProgress(float progress) {
        // Does not call super.setProgress; the filter group holds the progress that draw uses.
        if (filter != null) {
            filter.setProgress(progress);
        }
    }

    @Override
    public void draw(int textureId, int fbId) {
        if (filter != null) {
            filter.draw(textureId, fbId);
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        if (filter != null) {
            filter.setInputSize(width, height);
        }
    }

    @Override
    public void release() {
        super.release();
        if (filter != null) {
            filter.destroy();
            // Nulling the group makes later calls skip the filter, and a second release skips
            // destroy.
            filter = null;
        }
    }

    protected GPUTransitionFilterType getFilterType() {
        return GPUTransitionFilterType.RADIAL_BLUR_ZOOM_OUT;
    }
}
