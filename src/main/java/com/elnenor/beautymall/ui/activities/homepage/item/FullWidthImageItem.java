/*
 * Data for a full-width image floor: the floor position is fixed at construction, while the image
 * URL and id are set later through setters and stay null and 0 until then.
 */
package com.elnenor.beautymall.ui.activities.homepage.item;

import com.elnenor.beautymall.views.multitype.HomeItem;

/**
 * 通栏大图楼层
 */
public class FullWidthImageItem implements HomeItem {
    public final int floor;
    private String imageUrl;
    private long id;

    public FullWidthImageItem(int floor) {
        this.floor = floor;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
