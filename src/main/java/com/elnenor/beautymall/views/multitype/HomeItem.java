package com.elnenor.beautymall.views.multitype;

/**
 * 商城首页列表里的一条数据；它的类决定由哪个 ItemViewBinder 显示
 */
public interface HomeItem {
}
