/*
 * Base for a color table that pairs a LUT (id and data from ColorTableProvider) with optional
 * overlay images, their opacities and blend modes, and an intensity. A negative intensity means
 * "use the subclass default". Images and opacities are null unless a subclass overrides them, and
 * ColorFilterGroup treats null images as "no overlay".
 */
package com.elnenor.videotemplatelibs.gles.filter.color;

import androidx.annotation.FloatRange;

/**
 * <pre>
 *     desc   : Lut表 + 叠加图层
 * </pre>
 */
public abstract class ColorTable implements ColorTableProvider {

    /**
     * 当前的强度，默认是-1，获取整体强度就是获取默认值
     */
    protected volatile float intensity = -1f;
    /**
     * 当前的blendModes
     */
    protected volatile int[] blendModes;

    /**
     * 获取当前的强度
     */
    public float getIntensity() {
        // Example: −1 returns getDefaultIntensity(), while 0.4 returns 0.4. Zero counts as set,
        // because the test is >= 0.
        return intensity >= 0f ? intensity : getDefaultIntensity();
    }

    /**
     * ColorFilterGroup reads null or empty as "no overlay layers".
     */
    public Object[] getImages() {
        return null;
    }

    public float[] getOpacities() {
        return null;
    }

    /**
     * Null until a subclass assigns it. It must match the length of getImages when images are
     * returned.
     */
    public int[] getBlendModes() {
        return blendModes;
    }

    /**
     * 获取默认的强度
     */
    @FloatRange(from = 0f, to = 1f)
    protected abstract float getDefaultIntensity();
}
