package com.velrivex.common.foundpage;

import android.content.Context;

/**
 * A cover picture cropped to its box, with rounded corners and the gradient mask of its type:
 * the GradientMaskTransformation under the name the category views use.
 */
public class CoverImageTransform extends GradientMaskTransformation {

    public CoverImageTransform(Context context, int radius, int type, int cropWidth, int cropHeight) {
        super(context, radius, type, cropWidth, cropHeight);
    }
}
