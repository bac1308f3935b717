/*
 * Supplies the foodie_fr4 curve image and a settable intensity, 0.7 by default, to the curve
 * lookup filter.
 */
package com.elnenor.videotemplatelibs.gles.filter.lut;

import android.content.Context;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.type.FilterType;

public class FoodieFr4Filter extends CurveLutFilter {

    private float intensity2 = 0.7f;

    public FoodieFr4Filter(Context context) {
        super(context);
    }

    @Override
    public float nextFrameIndex() {
        return intensity2;
    }

    @Override
    public FilterType getFilterType() {
        // Exact float comparison works because setIntensity2(0.7f) and setIntensity2(0.4f) store
        // those same literals; any other value, such as 0.5f, falls back to the base filter type.
        if (intensity2 == 0.7f) {
            return GPUEffectFilterType.FOODIE_FR4_70;
        } else if (intensity2 == 0.4f) {
            return GPUEffectFilterType.FOODIE_FR4_40;
        }
        return super.getFilterType();
    }

    @Override
    public String getTexturePath() {
        return "filter/foodie_fr4.png";
    }

    /**
     * Returns this so calls can be chained; the new value reaches the shader on the next
     * onDrawStart.
     */
    public FoodieFr4Filter setIntensity2(float intensity2) {
        this.intensity2 = intensity2;
        return this;
    }

}
