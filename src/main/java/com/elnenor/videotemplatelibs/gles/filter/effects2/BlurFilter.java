package com.elnenor.videotemplatelibs.gles.filter.effects2;

import android.content.Context;

import com.elnenor.videotemplatelibs.gles.filter.effect2.GaussianBlurFilter;

/**
 * The blur pass of the top/bottom blur: the gaussian blur with a radius its group sets.
 */
public class BlurFilter extends GaussianBlurFilter {

    public BlurFilter(Context context) {
        super(context);
    }

    public void setBlurRadius(float radius) {
        this.blurRadius = radius;
    }
}
