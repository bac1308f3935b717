/*
 * Gives a colour filter resource's ids, layers and settings; blur, vignette, alpha, default alpha
 * and filter type come with setters, so implementations keep them changeable after loading.
 */
package com.elnenor.gl.filter.data.filter;

import com.elnenor.gl.filter.data.specialeffects.ISpecialEffectData;

/**
 * A colour filter resource: its layers, strength, blur/vignette switches, table offset and
 * special effect.
 */
public interface IColorFilterRes {

    int getResId();

    int getTongJiId();

    String getUnlockType();

    IFilterData[] getFilterData();

    boolean getBlur();

    void setBlur(boolean blur);

    boolean hasVignette();

    void setVignette(boolean vignette);

    int getAlpha();

    void setAlpha(int alpha);

    int getDefAlpha();

    void setDefAlpha(int defAlpha);

    float getTableOffset();

    boolean isTableOffsetEnable();

    int getFilterType();

    void setFilterType(int filterType);

    /**
     * Applies to the whole resource, while each IFilterData layer also reports its own skip-face
     * flag.
     */
    boolean isSkipFace();

    ISpecialEffectData getSpecialEffectData();
}
