/*
 * Default item animator that returns false from animatePersistence, so items that stay in the
 * adapter get no animation when a layout moves them; splitItem records a position and turns on
 * split mode.
 */
package cn.garmevio.video.videoSplit;

import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

public class SplitItemAnimator extends DefaultItemAnimator {

    private boolean mIsSplitMode;
    private int mSplitPosition;

    public SplitItemAnimator() {
        super();
    }

    public void splitItem(int position){
        mSplitPosition = position;
        mIsSplitMode = true;
    }

    @Override
    public boolean animatePersistence(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull ItemHolderInfo preInfo, @NonNull ItemHolderInfo postInfo) {
        return false;
    }
}
