/*
 * Holds a title floor's text and its floor position, which TitleItemViewBinder reports when the
 * title is tapped.
 */
package com.elnenor.beautymall.ui.activities.homepage.item;

import com.elnenor.beautymall.views.multitype.HomeItem;

/**
 * 标题楼层
 */
public class TitleItem implements HomeItem {
    public final String title;
    public final int floor;

    public TitleItem(String title, int floor) {
        this.title = title;
        this.floor = floor;
    }
}
