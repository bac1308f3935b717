/*
 * Deprecated percent-scroll RecyclerView that takes its position from RecyclerView's own computed
 * offsets and ranges instead of keeping a running sum. Each scroll callback passes the horizontal
 * fraction and computeHorizontalScrollOffset to every OnPercentScrollListener that was added.
 */
package cn.garmevio.video.videomaterial;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ScrollRecyclerView2 extends RecyclerView {

    public ScrollRecyclerView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Listeners are called on every callback, including zero-delta ones.
                for (int i = 0; i < percentListeners.size(); i++) {
                    percentListeners.get(i).onPercentScrolled(getScrollXPercent(), computeHorizontalScrollOffset());
                }
            }
        });
    }

    public float getScrollXPercent() {
        // Offset over the full computed content range: offset 300 with range 1200 gives 0.25.
        return computeHorizontalScrollOffset() * 1f / computeHorizontalScrollRange();
    }

    public float getScrollYPercent() {
        return computeVerticalScrollOffset() * 1f / computeVerticalScrollRange() ;
    }

    private List<OnPercentScrollListener> percentListeners;

    @Override
    public void addOnScrollListener(@NonNull OnScrollListener listener) {
        super.addOnScrollListener(listener);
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
        // Only percent listeners are looked up, since only they were put in the list.
        if (percentListeners != null && listener instanceof OnPercentScrollListener) {
            percentListeners.remove(listener);
        }
    }
}
