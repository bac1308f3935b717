/*
 * Click callback for home floor cells: floor position first, cell index second.
 */
package com.elnenor.beautymall.ui.activities.homepage;

/**
 * 商城首页楼层里条目的点击：pos 是楼层位置，floor 是楼层里第几个条目
 */
public interface OnItemClickListener {
    void onItemClick(int pos, int floor);
}
