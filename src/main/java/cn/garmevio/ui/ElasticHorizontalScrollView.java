/*
 * Lets the content of a horizontal scroll view be dragged past either end at half the finger
 * speed, then brings it back on release. The saved original bounds in contentRect also mark an
 * active offset: empty means none. contentView must be set, by inflation or by setContentView,
 * before touches reach handleTouch.
 */
package cn.garmevio.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

public class ElasticHorizontalScrollView extends HorizontalScrollView {

    private View contentView;
    private Rect contentRect = new Rect();
    private float lastTouchX;

    public ElasticHorizontalScrollView(Context context) {
        super(context);
    }

    public ElasticHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetPosition() {
        // Animates for 200 ms, then lays the content back at its saved bounds and empties them, so
        // hasOffset turns false.
        TranslateAnimation animation = new TranslateAnimation(contentView.getLeft(),
                contentRect.left, 0, 0);
        animation.setDuration(200);
        contentView.startAnimation(animation);
        contentView.layout(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom);
        contentRect.setEmpty();
    }

    public void handleTouch(MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset is half the finger movement, truncated: moving from 100 to 60 gives
                // 40 / 2 = 20, which shifts the content left by 20.
                float x = lastTouchX;
                lastTouchX = event.getX();
                int offsetX = (int) (x - lastTouchX) / 2;
                //滑到两端时弹性拖动内容
                if (canScroll()) {
                    // The first move at an edge only records the untouched bounds; shifting starts
                    // with the next move.
                    if (contentRect.isEmpty()) {
                        contentRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(),
                                contentView.getBottom());
                    } else {
                        contentView.layout(contentView.getLeft() - offsetX, contentView.getTop(),
                                contentView.getRight() - offsetX, contentView.getBottom());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (hasOffset())
                    resetPosition();
                break;
        }

    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public boolean hasOffset() {
        return !contentRect.isEmpty();
    }

    public boolean canScroll() {
        // Content no wider than the view never stretches; otherwise only a scroll position of
        // exactly 0 or exactly the maximum counts as an edge.
        if (contentView.getMeasuredWidth() - getWidth() <= 0) {
            return false;
        }
        int curScrollX = getScrollX();
        return curScrollX == 0 || curScrollX == contentView.getMeasuredWidth() - getWidth();
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
        super.onFinishInflate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (contentView == null) {
            return super.onTouchEvent(event);
        }
        // super.onTouchEvent still runs, so normal scrolling goes on alongside the stretch.
        handleTouch(event);
        return super.onTouchEvent(event);
    }
}
