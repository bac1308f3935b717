/*
 * RecyclerView that keeps its own scroll position by summing the dx and dy of every scroll
 * callback, and reports that position as a fraction of a caller-set scrollRange. Listeners passed
 * to addOnScrollListener that are OnPercentScrollListener are also kept in a side list. They are
 * called with the fraction and the summed x after each nonzero scroll. setMyScrollX and
 * setMyScrollY overwrite the sums without scrolling.
 */
package cn.garmevio.video.videomaterial;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ScrollRecyclerView extends RecyclerView {

    private int scrollX = 0;
    private int scrollY = 0;
    /**
     * 横向滚动总距离
     */
    private int scrollRange;

    /**
     * Delegates to the two-argument constructor, then sets the range that the percent getters
     * divide by.
     */
    public ScrollRecyclerView(@NonNull Context context, int scrollRange) {
        this(context, null);
        this.scrollRange = scrollRange;
    }

    public ScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        trackScroll();
    }

    private void trackScroll() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dx != 0 || dy != 0) {
                    scrollX += dx;
                    scrollY += dy;
                    for (int i = 0; i < percentListeners.size(); i++) {
                        // Each percent listener runs after the sums are updated, so the fraction
                        // it gets includes this scroll.
                        percentListeners.get(i).onPercentScrolled(getScrollXPercent(), scrollX);
                    }
                }
            }
        });
    }

    public ScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackScroll();
    }

    public int getMyScrollX() {
        return scrollX;
    }

    public int getMyScrollY() {
        return scrollY;
    }

    public void setMyScrollX(int myScrollX) {
        scrollX = myScrollX;
    }

    public void setMyScrollY(int myScrollY) {
        scrollY = myScrollY;
    }

    public float getScrollXPercent() {
        // Fraction of the range: scrollX 250 with range 1000 gives 0.25. getScrollYPercent divides
        // scrollY by this same range.
        return scrollX * 1f / scrollRange;
    }

    public float getScrollYPercent() {
        return scrollY * 1f / scrollRange;
    }

    public void setScrollRange(int range) {
        scrollRange = range;
    }

    public int getScrollRange() {
        return scrollRange;
    }

    public void scrollToPercent(float percent) {
        // Scrolls by the pixel difference: with range 1000, current 0.2 and target 0.5 it calls
        // scrollBy(300, 0). The sums then follow the dx actually reported.
        scrollBy((int) ((percent - getScrollXPercent()) * scrollRange), 0);
    }

    private List<OnPercentScrollListener> percentListeners;

    @Override
    public void addOnScrollListener(@NonNull OnScrollListener listener) {
        super.addOnScrollListener(listener);
        // The list is created on the first add, which happens in trackScroll during construction,
        // so onScrolled never finds it unset.
        if (percentListeners == null) {
            percentListeners = new ArrayList<>();
        }
        if (listener instanceof OnPercentScrollListener) {
            percentListeners.add((OnPercentScrollListener) listener);
        }
    }

    @Override
    public void removeOnScrollListener(@NonNull OnScrollListener listener) {
        super.removeOnScrollListener(listener);
        if (percentListeners != null) {
            percentListeners.remove(listener);
        }
    }
}
