/*
 * Carries the raw height and color strings of a spacer floor; SpaceItemViewBinder parses both when
 * the floor is bound.
 */
package com.elnenor.beautymall.ui.activities.homepage.item;

import com.elnenor.beautymall.views.multitype.HomeItem;

/**
 * 间隔楼层：高度（dp）和背景色，都是服务端给的字符串
 */
public class SpaceItem implements HomeItem {
    public final String height;
    public final String color;

    public SpaceItem(String height, String color) {
        this.height = height;
        this.color = color;
    }
}
