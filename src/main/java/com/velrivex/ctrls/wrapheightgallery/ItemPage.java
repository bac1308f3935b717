/*
 * Gallery page: a light gray frame holding one ImageView that fills it and center-crops its image.
 * Both constructors run init, which creates the child and attaches it, so getChildView returns it
 * as soon as the page is built. WrapHeightViewPager loads each page's bitmap into that child.
 */
package com.velrivex.ctrls.wrapheightgallery;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ItemPage extends FrameLayout {
    Context context;
    ImageView childView;
    FrameLayout.LayoutParams params;
    public ItemPage(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ItemPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        setBackgroundColor(Color.rgb(240, 240, 240));
        childView = new ImageView(context);
        childView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // MATCH_PARENT on both sides makes the image cover the whole page, and the gray shows only
        // until a bitmap is set.
        params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(childView, params);
    }

    protected ImageView getChildView() {
        return childView;
    }
}
