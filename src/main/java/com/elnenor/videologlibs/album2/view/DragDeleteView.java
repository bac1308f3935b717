/*
 * Lets an item be dragged out of a list strip at the bottom into a drop area above it, which is
 * marked by a delete hint. The constructor builds the list from the given adapter, registers it
 * with the parent drag layout, and then stacks a dimming mask, the list and the hint. The parent
 * layout reports drag start, move and end. On start the mask and hint fade in; while moving, the
 * hint turns red whenever the point is inside the drop area; on end they fade out, and the dragged
 * image shrinks away if the drop is accepted.
 */
package com.elnenor.videologlibs.album2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.recycleview.DragFloatLayout;
import cn.garmevio.recycleview.DragRecycleView;
import cn.garmevio.tianutils.ScreenUtils2;

import videolog.ui.album.R;

@SuppressLint("ViewConstructor")
public class DragDeleteView extends DragFloatLayout {

    protected TextView deleteHint;
    private Drawable hintBackground;
    /**
     * Drop zone in screen pixels: the full width, from the top down to 326 design units above the
     * screen bottom, which is the same edge where the mask stops.
     */
    private Rect dragArea;
    private View maskView;

    public DragDeleteView(Context context, AbsDragAdapter adapter) {
        super(context);
        DragRecycleView listView = new DragRecycleView(getContext(), adapter);
        setDragRecycleView(listView);
        initViews(listView);
    }

    protected void initViews(RecyclerView listView) {
        // Red rounded background, shown on the hint only while the drag point is inside dragArea.
        hintBackground = new RoundRectDrawable(0xFFD8152C, ScreenUtils2.getScaledPixel(35));

        deleteHint = new TextView(getContext());
        deleteHint.setPadding(ScreenUtils2.getScaledPixel(37), 0, ScreenUtils2.getScaledPixel(37), 0);
        deleteHint.setGravity(Gravity.CENTER);
        deleteHint.setMinHeight(ScreenUtils2.getScaledPixel(70));
        deleteHint.setMinWidth(ScreenUtils2.getScaledPixel(284));
        deleteHint.setTextColor(0xffffffff);
        deleteHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        deleteHint.setText(R.string.album_drag_delete);
        // The hint starts invisible; drag start and drag end fade it in and out.
        deleteHint.setAlpha(0f);
        deleteHint.setCompoundDrawablePadding(ScreenUtils2.getScaledPixel(12));
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.album_delete);
        deleteHint.setCompoundDrawablesRelativeWithIntrinsicBounds(new BitmapDrawable(getResources(), bitmap), null, null, null);
        deleteHint.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params1.bottomMargin = ScreenUtils2.getScaledPixel(406);
        // Each child is inserted at index 0, so each later child goes beneath the earlier ones;
        // the final order from bottom to top is mask, list, hint.
        addView(deleteHint, 0, params1);

        int bottom = ScreenUtils2.getScaledPixel(326);
        int topMargin = ScreenUtils2.getScaledPixel(44);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The list sits at the bottom, 44 design units above the edge.
        params.bottomMargin = topMargin;
        params.gravity = Gravity.BOTTOM;
        addView(listView, 0, params);

        maskView = new View(getContext());
        maskView.setAlpha(0f);
        maskView.setBackgroundColor(0xb2000000);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params2.gravity = Gravity.BOTTOM;
        // The mask covers the screen above the bottom strip, matching dragArea, so it dims only
        // the drop area.
        params2.bottomMargin = bottom;
        addView(maskView, 0, params2);

        dragArea = new Rect();
        dragArea.set(0, 0, ScreenUtils2.screenWidth, ScreenUtils2.screenHeight - bottom);
    }

    @Override
    public void onDragStart(View view, AbsDragAdapter.ItemInfo item, int x, int y) {
        maskView.animate().alpha(1).setDuration(100).start();
        deleteHint.animate().alpha(1).setDuration(100).start();
        // Undoes the shrink and fade that the previous accepted drop left on dragImage.
        dragImage.setAlpha(1f);
        dragImage.setScaleX(1f);
        dragImage.setScaleY(1f);
        deleteHint.setBackground(null);
        super.onDragStart(view, item, x, y);
    }

    @Override
    public void onDragEnd(View view, AbsDragAdapter.ItemInfo item, int x, int y) {
        // The parent's handling runs first, and the fade effects here then play on top of it.
        super.onDragEnd(view, item, x, y);
        maskView.animate().alpha(0).setDuration(100).start();
        deleteHint.animate().alpha(0).setDuration(100).start();
        // canDropItem always returns true here, so the outcome rests on canDropAt; on success the
        // image is made visible and shrinks to nothing over 200 ms.
        if (canDropItem(item) && canDropAt(item, x, y)) {
            dragImage.setVisibility(View.VISIBLE);
            dragImage.animate().scaleX(0).scaleY(0).alpha(0).setDuration(200).start();
        }
    }


    @Override
    public void onDragMove(View view, AbsDragAdapter.ItemInfo item, int x, int y) {
        super.onDragMove(view, item, x, y);
        // Checked again on every move, so leaving the area removes the red background straight
        // away.
        deleteHint.setBackground(canDropAtPosition(x, y) ? hintBackground : null);
    }

    @Override
    public boolean canDropItem(AbsDragAdapter.ItemInfo item) {
        return true;
    }

    @Override
    public boolean canDropAtPosition(int x, int y) {
        // Rect.contains includes the left and top edges and excludes the right and bottom ones.
        return dragArea.contains(x, y);
    }
}
