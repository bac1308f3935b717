/*
 * Supplies a page layout id and builds a Holder around a given item view.
 */
package com.velrivex.ctrls.banner.holder;

import android.view.View;

/**
 * 描述：显示页面的creator
 */
public interface HolderCreator {
    int getLayoutId();

    Holder createHolder(View itemView);
}
