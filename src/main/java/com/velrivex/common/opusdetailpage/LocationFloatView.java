package com.velrivex.common.opusdetailpage;

import android.content.Context;
import android.widget.TextView;

/**
 * Floating label of a work's location on its detail page.
 */
public class LocationFloatView extends TextView {

    public LocationFloatView(Context context) {
        super(context);
    }
}
