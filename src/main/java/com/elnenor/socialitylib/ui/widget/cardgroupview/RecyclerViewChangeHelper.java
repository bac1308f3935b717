/*
 * Page snapping for a RecyclerView that also tells a listener when the target view needs no
 * further movement to be snapped.
 */
package com.elnenor.socialitylib.ui.widget.cardgroupview;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewChangeHelper extends PagerSnapHelper {
    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // A zero offset on both axes means the target already sits at the snap position, so the
        // listener is told the selection has settled. The distance is returned unchanged.
        int[] out = super.calculateDistanceToFinalSnap(layoutManager, targetView);
        if (mListener != null) {
            if (out[0] == 0 && out[1] == 0) {
                mListener.OnSmoothSelected();
            }
        }
        return out;
    }

    OnSelectListener mListener;

    public interface OnSelectListener {
        void OnSmoothSelected();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }
}
