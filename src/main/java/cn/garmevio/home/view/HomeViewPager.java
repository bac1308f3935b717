/*
 * A looping view pager that turns a horizontal drag into a single arrowScroll step instead of free
 * dragging. It relies on loopEnabled, tapPending and downX, which come from LoopViewPager.
 */
package cn.garmevio.home.view;

import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.tianutils.LoopViewPager;

public class HomeViewPager<DATA_TYPE extends LoopViewPager.LoopItemFactory> extends LoopViewPager {
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // All touch input is ignored while loopEnabled is false.
        if (!loopEnabled) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // A move of more than 5 px from downX ends the tap; returning false still stops the
            // pager from dragging.
            if (tapPending && Math.abs(downX - ev.getX()) > 5) {
                tapPending = false;
            }
            return false;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            super.onTouchEvent(ev);
            float h = getY() + getHeight();
            // A non-tap release at least 30 px away from downX, and no lower than the pager's
            // bottom edge, counts as a swipe.
            if (!tapPending && Math.abs(downX - ev.getX()) >= 30 && ev.getY() <= h) {
                int dir;
                // Down at x=200 and up at x=150 gives a difference of 50 > 0, so the finger moved
                // left and the pager scrolls to the right-hand page.
                if (downX - ev.getX() > 0) {
                    dir = View.FOCUS_RIGHT;
                } else {
                    dir = View.FOCUS_LEFT;
                }
                arrowScroll(dir);
            }
            return false;
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    protected HomeViewPager() {
        super(null);
    }
}
