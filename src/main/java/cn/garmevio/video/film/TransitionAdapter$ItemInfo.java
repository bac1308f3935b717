/*
 * Drag-list entry that carries a transition description and uses its id as the entry's uri.
 */
package cn.garmevio.video.film;

import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.video.sequenceMosaics.TransitionDataInfo;

public class TransitionAdapter$ItemInfo extends AbsDragAdapter.ItemInfo {
    private TransitionDataInfo transitionDataInfo;

    public TransitionDataInfo getTransitionDataInfo() {
        return transitionDataInfo;
    }

    public void setTransitionDataInfo(TransitionDataInfo transitionDataInfo) {
        this.transitionDataInfo = transitionDataInfo;
        // The base uri is taken from the info's id, so passing null here throws.
        this.m_uri = this.transitionDataInfo.mID;
    }
}
