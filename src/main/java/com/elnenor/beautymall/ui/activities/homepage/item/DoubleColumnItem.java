/*
 * Holds the bean list and floor position that one double-column row is built from; both fields are
 * final and set once in the constructor.
 */
package com.elnenor.beautymall.ui.activities.homepage.item;

import com.elnenor.beautymall.bean.homepage.DoubleBean;
import com.elnenor.beautymall.views.multitype.HomeItem;

import java.util.List;

/**
 * 双列楼层：每格一张图和名字
 */
public class DoubleColumnItem implements HomeItem {
    public final List<DoubleBean> beans;
    public final int floor;

    public DoubleColumnItem(List<DoubleBean> beans, int floor) {
        this.beans = beans;
        this.floor = floor;
    }
}
