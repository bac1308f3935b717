package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round picture (the circle image view library's view, under the module's own name).
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
