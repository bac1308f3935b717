/*
 * Reuses IconView's icon-over-label layout unchanged, adding only the constructor that XML
 * inflation calls.
 */
package com.elnenor.videologlibs.camera.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class ProgressIconView extends IconView {
    public ProgressIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

}
