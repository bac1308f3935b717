/*
 * Base for RecyclerView overlays that place times on a horizontally scrolling timeline. The full
 * scroll range stands for the duration, and scroll zero sits at the view's horizontal centre.
 * Subclasses draw through drawContent, which onDrawOver calls on a canvas shifted down by the Y
 * offset.
 */
package cn.garmevio.video.videomaterial;

import android.graphics.Canvas;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AbsMaterialDecoration extends RecyclerView.ItemDecoration {
    protected long duration;
    protected ScrollRecyclerView recyclerView;
    private int offsetY = 0;
    // A negative value means the recycler view's own height is used
    private int heightOverride = -1;
    private RectF drawRect = new RectF();

    public AbsMaterialDecoration(ScrollRecyclerView recyclerView, long duration) {
        this.duration = duration;
        this.recyclerView = recyclerView;
    }

    /**
     * Pixels of scroll per time unit; a range of 2000 over a duration of 1000 gives 2.
     */
    public float getScrollRatio() {
        return recyclerView.getScrollRange() * 1f / duration;
    }

    protected float toViewX(float timeOrScroll) {
        // Half the width uses integer division, so an odd width of 301 adds 150.
        return timeOrScroll + recyclerView.getWidth() / 2 - recyclerView.getMyScrollX();
    }

    public float timeToViewX(long time) {
        return time * getScrollRatio() + recyclerView.getWidth() / 2 - recyclerView.getMyScrollX();
    }

    public void setHeightOverride(int h) {
        heightOverride = h;
    }

    protected abstract void drawContent(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state, @NonNull RectF rect);

    public float viewXToScroll(float x) {
        return x - recyclerView.getWidth() / 2 + recyclerView.getMyScrollX();
    }

    public float timeToScroll(long time) {
        return time * getScrollRatio();
    }

    protected int getDrawHeight() {
        return heightOverride < 0 ? recyclerView.getHeight() : heightOverride;
    }

    public void setOffsetY(int y) {
        offsetY = y;
    }

    protected int getOffsetY() {
        return offsetY;
    }

    public int viewXToPosition(float x) {
        return scrollToTime(viewXToScroll(x));
    }

    public int scrollToTime(float scroll) {
        // The cast truncates toward zero, so a scroll of 7 at ratio 2 gives 3.
        return (int) (scroll / getScrollRatio());
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Saving and restoring keeps the translation from shifting whatever draws after this
        // overlay.
        c.save();
        c.translate(0, getOffsetY());
        drawRect.set(0, 0, parent.getWidth(), getDrawHeight());
        drawContent(c, parent, state, drawRect);
        c.restore();
    }
}
