/*
 * Sets left, right and bottom gaps for each item in a GridLayoutManager grid from its layout
 * position, the span count and the item count. With includeEdge, the first item gets no gap and
 * the rest are counted from zero as if it were absent. Items in the last row get no bottom gap,
 * and no item gets a top gap.
 */
package cn.garmevio.album.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 图片九宫格item间距
 */
public class PhotoGridDivide extends RecyclerView.ItemDecoration {
    //分割间隔
    private int spacing;
    private boolean includeEdge;
    private int edgeSpacing;

    /**
     * @param spacing       分割间隔
     * @param edgeSpacing   边缘间隔
     * @param include_edge  是否从头开始
     */
    public PhotoGridDivide(int spacing, int edgeSpacing, boolean include_edge) {
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
        includeEdge = include_edge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        //一行显示多少个
        int spanCount = layoutManager.getSpanCount();
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition(); // item position

        if (includeEdge) {
            if (position == 0) {
                outRect.set(0, 0, 0, 0);
                return;
            } else {
                position--;
            }
        }
        //获取item个数
        int total = parent.getAdapter().getItemCount() - (includeEdge ? 1 : 0);

        // A third of spacing, rounded: spacing 10 gives (int)(3.33+0.5) = 3.
        int leftRight = (int) ((spacing / 3f) + 0.5f);
        int top = 0;
        // Equal spacings give three units, e.g. 9 for a spacing of 10; otherwise edgeSpacing is
        // used directly.
        int bottom = (spacing == edgeSpacing) ? (int) (leftRight * 3) : edgeSpacing;

        int lastRowCount = total % spanCount;
        // With 10 items and 3 columns, lastRowCount is 1 and only position 9 is in the last row.
        // With 9 items, positions 6 to 8 are.
        if (position >= total - (lastRowCount != 0 ? lastRowCount : spanCount)) {  //如果是最后一行，则不需要绘制底部
            bottom = 0;
        }
        int left;
        int right;
        // With 3 columns and a unit of 3, each edge item's inner gap of 6 plus the middle item's 3
        // gives 9 px between both pairs of columns.
        switch ((position + 1) % spanCount) {
            case 0:         //item占每行的最后一个位置
                left = (int) (leftRight * 2);
                right = 0;
                break;
            case 1:         //item占每行的第一个位置
                left = 0;
                right = (int) (leftRight * 2);
                break;
            default:
                left = (int) (leftRight * 1);
                right = (int) (leftRight * 1);
                break;
        }
        outRect.set(left, top, right, bottom);
    }
}
