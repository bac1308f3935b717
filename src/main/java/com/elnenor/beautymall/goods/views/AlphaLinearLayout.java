/*
 * A LinearLayout subclass that adds no behavior of its own; its constructors chain down to the
 * three-argument one, which hands everything to LinearLayout.
 */
package com.elnenor.beautymall.goods.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class AlphaLinearLayout extends LinearLayout {
    public AlphaLinearLayout(Context context) {
        this(context, null);
    }

    public AlphaLinearLayout(Context context, @Nullable AttributeSet attrs) {
        // The two-argument form passes -1 as defStyleAttr, not 0.
        this(context, attrs, -1);
    }

    public AlphaLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
