/*
 * Holds only the image URL of a non-clickable image floor and carries no floor position.
 */
package com.elnenor.beautymall.ui.activities.homepage.item;

import com.elnenor.beautymall.views.multitype.HomeItem;

/**
 * 纯图片楼层（不可点）
 */
public class ImageItem implements HomeItem {
    public final String imageUrl;

    public ImageItem(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
