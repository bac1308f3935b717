/*
 * Turns horizontal RecyclerView scrolling into progress. onScrolled adds each dx to a running
 * offset, clamps it to 0..totalRange, and passes offset/totalRange together with the offset to
 * onScrollProgress.
 */
package cn.garmevio.video.videotext;

import androidx.recyclerview.widget.RecyclerView;

/**
 * <pre>
 * 功能 : 文字选择滑动时, 处理接收的事件
 * </pre>
 */
@Deprecated
public abstract class OnScrollListener extends RecyclerView.OnScrollListener {
    private int totalRange;
    private int scrollOffset;

    public OnScrollListener(int totalRange) {
        // Must be positive, otherwise the float divisions give NaN or infinity instead of a ratio.
        this.totalRange = totalRange;
    }

    public float getScrollRatio() {
        return scrollOffset * 1.f / totalRange;
    }

    public float getRatioAt(int offset) {
        return offset * 1.f / totalRange;
    }

    protected abstract void onScrollProgress(float progress, int offset);

    /**
     * 获取滑动距离的累计值
     * @return 具体值
     */
    public int getScrollOffset() {
        return scrollOffset;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        //累计滑动距离, 限制在 [0, totalRange]
        scrollOffset += dx;
        // Clamping forgets any scrolling past either end. After dx −50 at offset 0 the offset
        // stays 0, so a later +50 reads 50.
        if (scrollOffset < 0) {
            scrollOffset = 0;
        } else if (scrollOffset > totalRange) {
            scrollOffset = totalRange;
        }

        onScrollProgress(scrollOffset * 1.0f / totalRange, scrollOffset);
    }
}
