/*
 * Base for split list items with a public label and index; building one initializes ScreenUtils2
 * with the given context.
 */
package com.elnenor.videosupportlibs.videosplit.model;

import android.content.Context;

import cn.garmevio.tianutils.ScreenUtils2;

public abstract class BaseSplitItem {
    public String label;
    public int index;

    public BaseSplitItem(Context context) {
        ScreenUtils2.init(context);
        int cellHeight = ScreenUtils2.scaleSize(181);
        int cellWidth = ScreenUtils2.scaleSize(91);
    }
}
