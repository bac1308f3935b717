/*
 * Reports whether the horizontal strip is being dragged, still moving after release, or stopped. A
 * MOVE sets TOUCH_SCROLL and cancels pending checks. UP or CANCEL posts idleChecker, which
 * compares scrollX with the previous sample every pollIntervalMs, reporting FLING while it changes
 * and IDLE once two samples match. The listener is notified on every MOVE and every check, so it
 * often receives the same state repeatedly.
 */
package com.elnenor.beautymusiclibs.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MusicCutScrollView extends HorizontalScrollView {
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Previous scrollX sample; it starts far from any normal offset, so the first check sees a
     * change and keeps polling.
     */
    private int lastScrollX = -9999999;
    private ScrollType scrollType = ScrollType.IDLE;
    private int pollIntervalMs = 50;


    public MusicCutScrollView(Context context) {
        super(context);
    }

    public MusicCutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_MOVE:
                scrollType = ScrollType.TOUCH_SCROLL;

                if (scrollStateListener != null) {
                    scrollStateListener.onScrollStateChanged(scrollType);
                }
                //主动的滚动移除延时的Idle检查
                handler.removeCallbacks(idleChecker);

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //开启滚动状态检查
                handler.post(idleChecker);
                break;
        }
        return super.onTouchEvent(event);
    }

    private Runnable idleChecker = new Runnable() {
        @Override
        public void run() {
            // Two equal samples one interval apart count as stopped; for example, a fling ending
            // at scrollX 340 is reported IDLE on the first check after it stays at 340.
            if (getScrollX() == lastScrollX) {
                Log.d("MusicCutScrollView", "停止滚动");
                scrollType = ScrollType.IDLE;
                if (scrollStateListener != null) {
                    scrollStateListener.onScrollStateChanged(scrollType);
                }
                handler.removeCallbacks(this);
            } else {
                Log.d("MusicCutScrollView", "Fling。。。。。");
                scrollType = ScrollType.FLING;
                if (scrollStateListener != null) {
                    scrollStateListener.onScrollStateChanged(scrollType);
                }
                lastScrollX = getScrollX();
                handler.postDelayed(this, pollIntervalMs);
            }
        }
    };

    /**
     * Checks that are already posted stay queued on the previous handler, and removeCallbacks only
     * reaches the current one.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public interface OnScrollStateChangedListener {
        void onScrollStateChanged(ScrollType type);
    }

    private OnScrollStateChangedListener scrollStateListener;


    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        this.scrollStateListener = listener;
    }

    public enum ScrollType {
        IDLE,
        TOUCH_SCROLL,
        FLING
    }

}
