/*
 * Two questions a refresh layout asks its scrolling content.
 */
package com.elnenor.datingwalletlib.accountbill.customview.refresh;

/**
 * 可刷新的内容：告诉刷新布局是否已滚到顶部、是否还能加载更多
 */
public interface ScrollBoundary
{
    boolean canLoadMore();

    boolean isAtTop();
}
