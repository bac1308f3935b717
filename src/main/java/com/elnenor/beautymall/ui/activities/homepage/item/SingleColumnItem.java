/*
 * Data for a single-column floor: the floor position is fixed at construction, while the image URL
 * and name are set afterwards and stay null until then; SingleColumnItemViewBinder reads all
 * three.
 */
package com.elnenor.beautymall.ui.activities.homepage.item;

import com.elnenor.beautymall.views.multitype.HomeItem;

/**
 * 单列楼层：一张图和一个名字
 */
public class SingleColumnItem implements HomeItem {
    public final int floor;
    private String imageUrl;
    private String name;

    public SingleColumnItem(int floor) {
        this.floor = floor;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
