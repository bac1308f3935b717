package com.velrivex.common.bean;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a view a height property that an ObjectAnimator can drive: setHeight changes the view's
 * layout height and asks for a new layout.
 */
public class ViewWrapper {
    private final View target;

    public ViewWrapper(View target) {
        this.target = target;
    }

    public int getHeight() {
        return target.getLayoutParams().height;
    }

    public void setHeight(int height) {
        ViewGroup.LayoutParams params = target.getLayoutParams();
        params.height = height;
        target.setLayoutParams(params);
        target.requestLayout();
    }
}
