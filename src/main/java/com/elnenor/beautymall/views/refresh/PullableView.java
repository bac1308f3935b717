/*
 * Lets a pull-to-refresh container ask whether its content sits at an edge.
 */
package com.elnenor.beautymall.views.refresh;

/**
 * 可被 JanefreshLayout 拉动的内容：告诉刷新布局是否已滚到顶部或底部
 */
public interface PullableView {

    boolean isAtTop();

    boolean isAtBottom();
}
