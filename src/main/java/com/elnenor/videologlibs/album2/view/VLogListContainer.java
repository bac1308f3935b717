/*
 * A drag-to-delete container around a DragRecycleView. The list sits at the bottom, and a dark
 * mask and a delete label fade in above it during a drag. The drag hooks overridden here highlight
 * the label with a red rounded background while the touch point is inside the drop area. At drag
 * end they fade the overlays out and, when shouldDelete agrees, shrink and fade the dragged image.
 * The drop area is the screen rectangle above the bottom scaled 326 pixels, which is the strip
 * left uncovered by the mask.
 */
package com.elnenor.videologlibs.album2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.recycleview.DragRecycleView;
import cn.garmevio.recycleview.DragRecycleViewContainer2;
import cn.garmevio.tianutils.ScreenUtils;

import videolog.res.ids.DrawableIds;
import videolog.res.ids.StringRes2;

/**
 * Description: 用于添加删除控件
 */
@SuppressLint("ViewConstructor")
public class VLogListContainer extends DragRecycleViewContainer2 {
    /**
     * 遮罩.
     */
    private View mask;
    /**
     * 区域
     */
    private Rect dropArea;
    protected TextView deleteView;

    private Drawable hoverBackground;

    public VLogListContainer(Context context, AbsDragAdapter adapter) {
        super(context);
        DragRecycleView dragRecycleView = new DragRecycleView(getContext(), adapter);
        setDragRecycleView(dragRecycleView);
        initViews(dragRecycleView);
    }

    @Override
    public void onDragStart(View dragView, AbsDragAdapter.ItemInfo itemInfo, int x, int y) {
        // dragImage is reset to full size and opacity because a previous delete animation in
        // onDragEnd leaves it scaled to 0 and transparent.
        mask.animate().alpha(1).setDuration(100).start();

        deleteView.animate().alpha(1).setDuration(100).start();
        dragImage.setAlpha(1);
        dragImage.setScaleX(1);
        dragImage.setScaleY(1);
        // Clears any hover highlight left over from the previous drag.
        deleteView.setBackground(null);
        super.onDragStart(dragView, itemInfo, x, y);
    }

    protected void initViews(RecyclerView recyclerView) {
        hoverBackground = new RoundRectDrawable(0xFFD8152C, ScreenUtils.toScaledPixel(35));

        deleteView = new TextView(getContext());
        deleteView.setPadding(ScreenUtils.toScaledPixel(37), 0, ScreenUtils.toScaledPixel(37), 0);
        deleteView.setGravity(Gravity.CENTER);
        deleteView.setMinHeight(ScreenUtils.toScaledPixel(70));
        deleteView.setMinWidth(ScreenUtils.toScaledPixel(284));
        deleteView.setTextColor(0xffffffff);
        deleteView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        deleteView.setText(StringRes2.album_drag_delete);
        deleteView.setAlpha(0);
        deleteView.setCompoundDrawablePadding(ScreenUtils.toScaledPixel(12));
        Drawable drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), DrawableIds.album_delete));
        deleteView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        deleteView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        deleteParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // This margin places the label 80 scaled pixels above the mask's lower edge, so the label
        // sits inside the masked region.
        deleteParams.bottomMargin = ScreenUtils.toScaledPixel(406);
        addView(deleteView, 0, deleteParams);

        int listBottomMargin = ScreenUtils.toScaledPixel(44);
        FrameLayout.LayoutParams recyclerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerParams.gravity = Gravity.BOTTOM;
        recyclerParams.bottomMargin = listBottomMargin;
        addView(recyclerView, 0, recyclerParams);

        int maskBottomMargin = ScreenUtils.toScaledPixel(326);
        mask = new View(getContext());
        mask.setAlpha(0);
        mask.setBackgroundColor(0xb2000000);
        FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        maskParams.gravity = Gravity.BOTTOM;
        maskParams.bottomMargin = maskBottomMargin;
        // Each view is inserted at index 0, so the final drawing order from bottom to top is mask,
        // list, delete label, then any children already present.
        addView(mask, 0, maskParams);

        dropArea = new Rect();
        // The rectangle uses screen dimensions, not this view's own size.
        dropArea.set(0, 0, ScreenUtils.screenWidth, ScreenUtils.screenHeight - maskBottomMargin);
    }

    @Override
    public boolean isInDeleteArea(int x, int y) {
        // Rect.contains excludes the bottom edge. On a 2000-pixel screen with a 300-pixel scaled
        // margin, y 1699 is inside and y 1700 is not.
        return dropArea.contains(x, y);
    }

    @Override
    public boolean canDrag(AbsDragAdapter.ItemInfo itemInfo) {
        // Every item can be dragged, so canDrag never blocks onDragEnd.
        return true;
    }

    @Override
    public void onDragEnd(View dragView, AbsDragAdapter.ItemInfo itemInfo, int x, int y) {
        super.onDragEnd(dragView, itemInfo, x, y);
        mask.animate().alpha(0).setDuration(100).start();
        deleteView.animate().alpha(0).setDuration(100).start();

        // Because canDrag always returns true, this check depends only on shouldDelete.
        if (canDrag(itemInfo) && shouldDelete(itemInfo, x, y)) {
            dragImage.setVisibility(View.VISIBLE);
            dragImage.animate().scaleX(0).scaleY(0).alpha(0).setDuration(200).start();
        }
    }

    @Override
    public void onDragMove(View dragView, AbsDragAdapter.ItemInfo itemInfo, int x, int y) {
        super.onDragMove(dragView, itemInfo, x, y);
        // The red background is swapped in or out on every move, so it tracks whether the finger
        // is currently inside the drop area.
        if (isInDeleteArea(x, y)) {
            deleteView.setBackground(hoverBackground);
        } else {
            deleteView.setBackground(null);
        }
    }
}
