/*
 * A horizontal scroll view that reports a scroll state with scrollX to one listener. Touch down
 * and move report TOUCH_SCROLL and cancel any pending check. Release posts scrollChecker, which
 * reports FLING every 50 ms while scrollX changes and IDLE once it stops. The checker runs on the
 * looper of the thread that built the view.
 */
package cn.garmevio.video.videoMusic;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 *  可监听滚动状态的横向滚动控件
 */
public class ScrollHorizontalScrollView extends HorizontalScrollView{
    protected OnScrollListener scrollListener; // 滚动监听
    /**
     * The scrollX seen at the last checker run. Only the checker updates it, so the first check
     * after a release compares against the value from the previous check.
     */
    private int lastScrollX = 0;
    public enum ScrollType { IDLE, TOUCH_SCROLL, FLING }
    private ScrollType scrollType = ScrollType.IDLE;

    /**
     * After release this polls every 50 ms, a few display frames, as a fling moves scrollX at most
     * once a frame. While scrollX keeps changing it reports FLING; once it holds still it reports
     * IDLE and stops polling.
     */
    private Runnable scrollChecker = new Runnable() {
        @Override
        public void run() {
            int _scrollX = getScrollX();
            if (_scrollX == lastScrollX) {
                //触发scroll结束事件
                scrollType = ScrollType.IDLE;
                if (scrollListener != null) {
                    scrollListener.onScrollChanged(scrollType, getScrollX());
                }
                handler.removeCallbacks(this);
                return;
            }
            scrollType = ScrollType.FLING;
            if (scrollListener != null) {
                scrollListener.onScrollChanged(scrollType, getScrollX());
            }
            lastScrollX = getScrollX();
            handler.postDelayed(this, 50);
        }
    };

    private Handler handler;
    public ScrollHorizontalScrollView(Context context) {
        super(context);
        handler = new Handler();
    }

    //监听触屏事件
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // super runs first so this event's scroll is applied before getScrollX is reported.
        boolean _result = super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                scrollType = ScrollType.TOUCH_SCROLL;
                if (scrollListener != null) {
                    scrollListener.onScrollChanged(scrollType, getScrollX());
                }
                handler.removeCallbacks(scrollChecker);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // The first check runs on the next loop turn without delay. If scrollX still
                // equals the last checked value, IDLE is reported at once.
                handler.post(scrollChecker);
                break;
            }
        }
        return _result;
    }

    // 设置滚动监听
    public void setScrollViewListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public interface OnScrollListener{
        void onScrollChanged(ScrollType scrollType, int x);
    }
}
