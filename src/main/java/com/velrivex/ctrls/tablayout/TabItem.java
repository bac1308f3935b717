/*
 * A view that only reads text, icon and layout resource attributes from XML into final fields for
 * a tab container to read, with no drawing or behavior of its own.
 */
package com.velrivex.ctrls.tablayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.TintTypedArray;

import com.google.android.material.R;

/**
 * TabItem is a special 'view'
 *
 */
@SuppressLint("RestrictedApi")
public final class TabItem extends View {
    final CharSequence text;
    final Drawable icon;
    final int layoutResId;

    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TintTypedArray a =
                TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.TabItem);
        text = a.getText(R.styleable.TabItem_android_text);
        icon = a.getDrawable(R.styleable.TabItem_android_icon);
        // A missing layout attribute yields 0.
        layoutResId = a.getResourceId(R.styleable.TabItem_android_layout, 0);
        // The typed array is recycled only after every value has been read into the fields.
        a.recycle();
    }
}
