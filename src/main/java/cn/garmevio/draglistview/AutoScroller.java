/*
 * Repeats a scroll callback every 12 ms through a Handler until stop() is called. scroll turns a
 * direction into either a pixel step or a column step. A scroll call made while already running is
 * ignored, so changing direction requires stop() first.
 */
package cn.garmevio.draglistview;

import android.content.Context;
import android.os.Handler;

/**
 * 自动滚动器
 */
public class AutoScroller {
    private ScrollListener listener;
    private int scrollStep;
    private AutoScrollMode scrollMode = AutoScrollMode.POSITION;
    private boolean running;
    private long lastScrollTime;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, and ticks
     * run on that thread.
     */
    private Handler handler = new Handler();

    public AutoScroller(Context context, ScrollListener listener) {
        this.listener = listener;
        // 8 dp converted to pixels; density 2 gives 16 px per tick.
        scrollStep = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    private void continueColumnScroll(final int direction) {
        if (running) {
            long currTime = System.currentTimeMillis();
            // The column callback gets the real direction at most once per second and 0 on the
            // other ticks, so columns do not change every 12 ms.
            if (currTime - lastScrollTime > 1000) {
                listener.onColumnScroll(direction);
                lastScrollTime = System.currentTimeMillis();
            } else {
                listener.onColumnScroll(0);
            }
            // Reschedules every 12 ms until stop() clears running. stop() also drops the pending
            // tick, so the loop ends at once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    continueColumnScroll(direction);
                }
            }, 12);
        }
    }

    private void continuePositionScroll(final int dx, final int dy) {
        if (running) {
            listener.onPositionScroll(dx, dy);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    continuePositionScroll(dx, dy);
                }
            }, 12);
        }
    }

    private void startColumnScroll(int direction) {
        if (!running) {
            running = true;
            continueColumnScroll(direction);
        }
    }

    private void startPositionScroll(int dx, int dy) {
        if (!running) {
            running = true;
            continuePositionScroll(dx, dy);
        }
    }

    public void scroll(ScrollDirection direction) {
        int dx = 0;
        int dy = 0;
        switch (direction) {
            case UP:
                // Positive dy for UP and negative for DOWN; dx follows the same rule for LEFT and
                // RIGHT.
                dy = scrollStep;
                break;
            case DOWN:
                dy = -scrollStep;
                break;
            case LEFT:
                if (scrollMode == AutoScrollMode.POSITION) {
                    dx = scrollStep;
                } else {
                    startColumnScroll(1);
                    return;
                }
                break;
            case RIGHT:
                if (scrollMode == AutoScrollMode.POSITION) {
                    dx = -scrollStep;
                } else {
                    startColumnScroll(-1);
                    return;
                }
                break;
        }
        startPositionScroll(dx, dy);
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        running = false;
        // Removes every pending callback on this handler, so no tick already queued runs after
        // stop.
        handler.removeCallbacksAndMessages(null);
    }

    public enum AutoScrollMode {
        POSITION,
        COLUMN
    }

    public enum ScrollDirection {
        UP, DOWN, LEFT, RIGHT
    }

    public interface ScrollListener {
        void onPositionScroll(int dx, int dy);

        void onColumnScroll(int dx);
    }
}
