package cn.garmevio.photoview;

import android.view.MotionEvent;

/**
 * Package-private, so only classes in cn.garmevio.photoview can implement it.
 */
@Deprecated
interface FlingListener {
    /**
     * 快速滑动
     */
    boolean onFling(MotionEvent e1, MotionEvent e2, float x, float y);
}
