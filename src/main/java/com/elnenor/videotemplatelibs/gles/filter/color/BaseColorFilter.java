/*
 * Abstract base for color-grading filters. It builds the parent TextureEffectFilter with no shader
 * sources, opts out of the command queue and reports itself as not enabled. Both build hooks are
 * left empty, so a subclass either builds its own program or hands the work to child filters.
 */
package com.elnenor.videotemplatelibs.gles.filter.color;

import android.content.Context;

import com.elnenor.videotemplatelibs.gles.filter.TextureEffectFilter;

/**
 * <pre>
 *     desc   : 调色工具类
 * </pre>
 */
public abstract class BaseColorFilter extends TextureEffectFilter {

    public BaseColorFilter(Context context) {
        super(context, null, null);
    }

    @Override
    protected boolean usesCommandQueue() {
        return false;
    }

    @Override
    protected boolean isEnabled() {
        return false;
    }

    @Override
    public void setInputSize(int width, int height) {
        super.setInputSize(width, height);
    }

    @Override
    protected void onBeforeBuild() {
    }

    @Override
    protected void onAfterBuild() {
    }
}
