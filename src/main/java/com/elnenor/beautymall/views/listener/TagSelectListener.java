/*
 * Callback that receives the tag layout and the positions now selected in it.
 */
package com.elnenor.beautymall.views.listener;

import com.elnenor.beautymall.views.FlowTagLayout;

import java.util.List;

/**
 * 规格标签的选择变化：当前选中的标签位置
 */
public interface TagSelectListener {
    void onTagSelect(FlowTagLayout parent, List<Integer> selectedList);
}
