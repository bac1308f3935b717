package com.velrivex.ctrls.photoview.scaleview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Zoomable view for large pictures, decoded in tiles as the user zooms. The subsampling-scale-image-view
 * library does the work; this class takes the sources of this package.
 */
public class SubsamplingScaleImageView extends com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView {

    public SubsamplingScaleImageView(Context context) {
        super(context);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setImage(ImageSource imageSource) {
        setImage(imageSource.source);
    }
}
