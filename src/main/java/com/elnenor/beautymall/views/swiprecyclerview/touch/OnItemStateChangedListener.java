/*
 * A callback for reporting that a RecyclerView item's action state changed, plus a source-retained
 * annotation with no members for marking the int state values.
 */
package com.elnenor.beautymall.views.swiprecyclerview.touch;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface OnItemStateChangedListener {

    @Retention(RetentionPolicy.SOURCE)
    @interface ActionStateMode {
    }


    /**
     * 状态被改变
     *
     * @param viewHolder 具体的item
     * @param actionState 状态
     */
    void onItemStateChanged(RecyclerView.ViewHolder viewHolder, int actionState);
}
