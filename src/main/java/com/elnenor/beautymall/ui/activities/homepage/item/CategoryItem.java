/*
 * Immutable data for one category floor: its beans, one cell each, and the floor index reported on
 * clicks.
 */
package com.elnenor.beautymall.ui.activities.homepage.item;

import com.elnenor.beautymall.bean.homepage.ProjectBean;
import com.elnenor.beautymall.views.multitype.HomeItem;

import java.util.List;

/**
 * 分类楼层：一排分类图标和名字
 */
public class CategoryItem implements HomeItem {
    public final List<ProjectBean> beans;
    public final int floor;

    public CategoryItem(List<ProjectBean> beans, int floor) {
        this.beans = beans;
        this.floor = floor;
    }
}
