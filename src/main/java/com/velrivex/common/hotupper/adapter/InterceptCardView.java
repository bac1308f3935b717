/*
 * A CardView that takes every touch event for itself, so taps anywhere on the card reach its own
 * listeners and never reach its child views.
 */
package com.velrivex.common.hotupper.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

public class InterceptCardView extends CardView {
    public InterceptCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    // 拦截所有触摸事件，子视图收不到点击
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
