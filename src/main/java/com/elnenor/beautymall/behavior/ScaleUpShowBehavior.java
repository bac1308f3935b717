/*
 * Shows or hides a floating action button as content in a CoordinatorLayout scrolls vertically.
 * onStartNestedScroll opts in, then onNestedScroll picks show or hide from the sign of the
 * vertical delta. The animating flag is shared with the listener: a hide sets it when it starts
 * and clears it on end or cancel, so no second hide begins while one runs.
 */
package com.elnenor.beautymall.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScaleUpShowBehavior extends FloatingActionButton.Behavior {
    private boolean animating = false;

    /**
     * The (Context, AttributeSet) signature lets the behavior be named in a layout attribute; both
     * arguments are ignored.
     */
    public ScaleUpShowBehavior(Context context, AttributeSet attrs) {
        super();
    }

    /**
     * Compares with ==, so only a purely vertical axis mask opts in; a mask with both axes set
     * returns false.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
                                       FloatingActionButton child,
                                       View directTargetChild,
                                       View target,
                                       int nestedScrollAxes) {
        //判断是否支持竖直滑动
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout,
                               FloatingActionButton child,
                               View target,
                               int dxConsumed,
                               int dyConsumed,
                               int dxUnconsumed,
                               int dyUnconsumed) {
        // Example: dyConsumed 12 and dyUnconsumed 0 with the button hidden shows it; dyConsumed
        // -12 with it visible and idle hides it. Showing passes no listener and ignores animating,
        // so a show can start during a hide.
        if (((dyConsumed > 0 && dyUnconsumed == 0)   //大于0从下往上滑 显示  //小于0从上往下滑 隐藏
                || (dyConsumed == 0 && dyUnconsumed > 0))
                && child.getVisibility() != View.VISIBLE) {
            FabVisibilityAnimator.show(child, null);
        } else if (((dyConsumed < 0 && dyUnconsumed == 0)
                || (dyConsumed == 0 && dyUnconsumed < 0))
                && child.getVisibility() == View.VISIBLE && !animating) {
            FabVisibilityAnimator.hide(child, animationListener);
        }
    }

    /**
     * Only a completed hide sets INVISIBLE. A cancelled one clears the flag and leaves visibility
     * untouched.
     */
    private ViewPropertyAnimatorListener animationListener = new ViewPropertyAnimatorListener() {
        @Override
        public void onAnimationStart(View view) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(View view) {
            animating = false;
            view.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationCancel(View view) {
            animating = false;
        }
    };

}
