/*
 * A FrameLayout whose children receive no touch events while intercept is true, since
 * onInterceptTouchEvent then claims every event; with intercept false it behaves like a plain
 * FrameLayout.
 */
package cn.garmevio.record.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TouchFrameLayout extends FrameLayout {

    /**
     * Starts false.
     */
    private boolean intercept;

    public TouchFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public TouchFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercept || super.onInterceptTouchEvent(ev);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }
}
