/*
 * Scroll listener that the scroll views call with the horizontal scroll fraction and offset.
 */
package cn.garmevio.video.videomaterial;

import androidx.recyclerview.widget.RecyclerView;

public abstract class OnPercentScrollListener extends RecyclerView.OnScrollListener {

    protected abstract void onPercentScrolled(float percent, int scrollX);

}
