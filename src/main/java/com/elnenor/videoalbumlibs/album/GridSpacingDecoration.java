/*
 * Adds per-item offsets so a grid of spanCount columns gets gaps of spacing between columns and
 * between rows, with none on the outer edges.
 */
package com.elnenor.videoalbumlibs.album;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;

    // 构造函数：列数、左右间距（网格间距会自动平分）
    public GridSpacingDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 获取当前项的位置
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount; // 列索引（0到spanCount-1）

        // 计算左右间距
        outRect.left = column * spacing / spanCount; // 左边缘间距
        // Example with spanCount 3 and spacing 30: the columns get left/right offsets of 0/20,
        // 10/10 and 20/0. Every inner gap is then 20+10 = 30, and each cell gives up the same 20
        // of width.
        outRect.right = spacing - (column + 1) * spacing / spanCount; // 右边缘间距

        // 计算上间距
        if (position >= spanCount) { // 仅非第一行添加上间距
            outRect.top = spacing;
        }
    }
}
