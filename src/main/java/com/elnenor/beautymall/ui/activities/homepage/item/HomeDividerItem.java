package com.elnenor.beautymall.ui.activities.homepage.item;

import com.elnenor.beautymall.views.multitype.HomeItem;

/**
 * 首页最后的分隔（到底了）
 */
public class HomeDividerItem implements HomeItem {
}
