/*
 * Hosts a horizontal drag-and-drop list at the bottom of the screen and lets subclasses supply its
 * items and handle select, move and delete. The constructor builds nothing, so a subclass calls
 * initSizes and then initViews, which adds a full-size container and runs initDragList to build
 * the list, its adapter and a hidden delete zone. While an item is dragged, dragListener dims the
 * list, shows the delete zone and tracks in overDelete whether the drag point is over it. When the
 * drag ends it calls onItemDelete or onItemMove, and dragCallback decides per item whether it may
 * be dragged or dropped on.
 */
package cn.garmevio.video.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.draglistview.CenterLayoutManager;
import cn.garmevio.draglistview.DragListItemInfo;
import cn.garmevio.draglistview.DragListView;
import cn.garmevio.draglistview.MyDragItemAdapter;
import cn.garmevio.interphoto2.R;
import cn.garmevio.statistics.Statistics;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.BitmapLoader;
import cn.garmevio.video.VideoDragAdapter;

import com.elnenor.videosupportlibs.ProcessMode;

import java.util.List;

/**
 * bottom drag list view
 */
public abstract class BaseBottomView extends FrameLayout {

    /**
     * Parent of the drag list when initViews has run; if it is null, initDragList adds the list
     * straight to this view.
     */
    protected FrameLayout container;
    protected DragListView dragListView;
    protected LinearLayout deleteLayout;
    protected ImageView deleteIcon;
    protected TextView deleteText;

    /**
     * Items shared by the adapter and the drag callbacks; refreshData and initDragList clear and
     * refill it in place.
     */
    protected List<DragListItemInfo> itemList;
    protected MyDragItemAdapter.DragShadow dragItem;
    protected DefaultItemAnimator itemAnimator;
    public VideoDragAdapter adapter;
    protected int height;
    protected int bottomMargin;
    /**
     * True while the current drag point lies inside deleteLayout's bounds; it is reset at each
     * drag start and read when the drag ends.
     */
    protected boolean overDelete = false;
    protected ProcessMode processMode;

    public BaseBottomView(@NonNull Context context) {
        super(context);

    }



    /**
     * Tears down any previous list and adapter before rebuilding. itemList is cleared in place, so
     * a list earlier passed to setData is emptied too. bottomMargin must be set before this runs,
     * because it goes into the recycler view's margin.
     */
    private void initDragList() {
        if (itemList != null) {
            itemList.clear();
            itemList = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        itemList = createItems();

        // The drag shadow is kept in dragItem so onItemDragging can fade it while it is over the
        // delete zone.
        dragItem = new MyDragItemAdapter.DragShadow(getContext(), new ImageView(getContext()));
        dragListView = new DragListView(getContext());
        dragListView.setCustomDragItem(dragItem);
        LinearLayoutManager layoutManager = new CenterLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dragListView.setLayoutManager(layoutManager);
        dragListView.setCanDragHorizontally(true);
        dragListView.setDragListCallback(dragCallback);
        dragListView.setDragListListener(dragListener);
        // The drag list fills its parent and can draw the dimmed background across it.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM;
        dragListView.setLayoutParams(params);
        if (container != null) {
            container.addView(dragListView);
        } else {
            addView(dragListView);
        }
        // The recycler view only wraps its items and sits at the bottom. With bottomMargin from
        // initSizes it is raised by scaleHeight(150) + scaleSize(20), leaving the centred delete
        // zone room above it.
        FrameLayout.LayoutParams recyclerViewParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        recyclerViewParams.gravity = Gravity.BOTTOM;
        recyclerViewParams.bottomMargin = bottomMargin + ScreenUtils.scaleSize(20);
        dragListView.getRecyclerView().setLayoutParams(recyclerViewParams);
        // No item animator while idle; onItemDragStarted installs itemAnimator and onItemDragEnded
        // removes it again, so rows animate only during a drag.
        dragListView.getRecyclerView().setItemAnimator(null);
        //动画
        itemAnimator = new DefaultItemAnimator();
        adapter = new VideoDragAdapter(this.getContext(), true);
        adapter.setEnableDragLongPress(true);
        adapter.setItems(itemList);
        adapter.setListener(adapterListener);
        dragListView.setAdapter(adapter, true);

        deleteLayout = new LinearLayout(getContext());
        deleteLayout.setGravity(Gravity.CENTER);
        deleteLayout.setOrientation(LinearLayout.VERTICAL);
        deleteLayout.setVisibility(View.GONE);
        deleteLayout.setBackgroundResource(R.drawable.framework_hide_bg_out);
        FrameLayout.LayoutParams deleteLayoutParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        deleteLayoutParam.gravity = Gravity.CENTER;
        deleteLayout.setLayoutParams(deleteLayoutParam);
        // Index 0 makes the delete zone dragListView's first child, so it draws beneath the list
        // items. Its bounds are relative to dragListView, and onItemDragging hit-tests against
        // them.
        dragListView.addView(deleteLayout, 0);

        deleteIcon = new ImageView(getContext());
        deleteIcon.setImageResource(R.drawable.framework_delete_icon_out);
        LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        deleteIcon.setLayoutParams(iconParam);
        deleteLayout.addView(deleteIcon);

        deleteText = new TextView(getContext());
        deleteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        deleteText.setTextColor(Color.WHITE);
        deleteText.setText(R.string.delete_resource);
        LinearLayout.LayoutParams deleteTextParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        deleteTextParam.topMargin = ScreenUtils.scaleSize(20);
        deleteText.setLayoutParams(deleteTextParam);
        deleteLayout.addView(deleteText);

    }

    /**
     * Does nothing before initDragList has created itemList. Otherwise it refills the same list
     * from createItems and tells the adapter to rebind and recompute its selection.
     */
    public void refreshData() {
        if (itemList != null) {
            itemList.clear();
            itemList.addAll(createItems());
            if (adapter != null) {
                adapter.setItems(itemList);
                adapter.updateSelection();
                adapter.notifyDataSetChanged();
            }
        }
    }

    protected DragListView.DragListCallback dragCallback = new DragListView.DragListCallback() {

        @Override
        public boolean canDragItemAtPosition(int position) {
            // Positions outside the list, such as -1, are rejected rather than indexed, so they
            // can be neither dragged nor dropped on.
            if (itemList != null && (position >= 0 && position < itemList.size())) {
                return itemList.get(position).isDraggable;
            }
            return false;
        }

        @Override
        public boolean canDropItemAtPosition(int position) {
            if (itemList != null && (position >= 0 && position < itemList.size())) {
                return itemList.get(position).isDroppable;
            }
            return false;
        }
    };

    protected DragListView.DragListListener dragListener = new DragListView.DragListListener() {

        @Override
        public void onItemDragStarted(int position) {
            // Logs the statistics event only when the view works in filter mode.
            if (processMode == ProcessMode.Fileter) {
                Statistics.onEvent(getContext(), R.integer.滤镜_长按隐藏);
            }
            overDelete = false;

            dragListView.getRecyclerView().setItemAnimator(itemAnimator);
            // Dims the whole list area with black at alpha 0xB2 (178 of 255, about 70%) for the
            // length of the drag.
            dragListView.setBackgroundColor(0xB2000000);
            // The delete zone appears only for deletable items. onItemDragEnded checks isDeletable
            // again, so a non-deletable item is never deleted.
            if (isDeletable(position)) {
                BitmapLoader.animateVisibility(deleteLayout, true, 400);
            }

        }

        @Override
        public void onItemDragging(int dragPos, float x, float y) {
            boolean lastOverDelete = overDelete;
            RectF rectF = new RectF(deleteLayout.getLeft(), deleteLayout.getTop(), deleteLayout.getRight(), deleteLayout.getBottom());
            if (x >= rectF.left && x <= rectF.right && y >= rectF.top && y <= rectF.bottom) {
                overDelete = true;
                if (dragItem != null) {
                    dragItem.setFadeOut(true);
                }
            } else {
                overDelete = false;
                if (dragItem != null) {
                    dragItem.setFadeOut(false);
                }
            }
            // True only when overDelete has just changed. Moving from outside to inside (false to
            // true) switches to the "over" drawables and 16dip text, moving back restores the
            // 14dip look, and ordinary move events leave the resources untouched.
            if (lastOverDelete == !overDelete) {
                if (overDelete) {
                    deleteLayout.setBackgroundResource(R.drawable.framework_hide_bg_over);
                    deleteIcon.setImageResource(R.drawable.framework_delete_icon_over);
                    deleteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                } else {
                    deleteLayout.setBackgroundResource(R.drawable.framework_hide_bg_out);
                    deleteIcon.setImageResource(R.drawable.framework_delete_icon_out);
                    deleteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                }
            }
        }

        @Override
        public void onItemDragEnded(int from, int to) {
            // Undoes the dimming and animator set at drag start, then hides the delete zone if it
            // was shown.
            dragListView.getRecyclerView().setItemAnimator(null);
            dragListView.setBackgroundColor(0);
            if (deleteLayout.getVisibility() != GONE) {
                BitmapLoader.animateVisibility(deleteLayout, false, 400);
            }
            // The subclass is told the original position, while the adapter removes the row at the
            // drop position where the dragged item now sits.
            if (overDelete && isDeletable(from)) {
                onItemDelete(from);
                adapter.removeItem(to);
            } else if (from != to) {
                onItemMove(from, to);
            }
        }
    };

    protected MyDragItemAdapter.ItemClickListener adapterListener = new MyDragItemAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View v, DragListItemInfo item, int position) {
            BaseBottomView.this.onItemClick(v, item, position);
        }

        @Override
        public void onActionClick(View v, DragListItemInfo item, int position) {
            // Taps on an item's action area are routed to onItemSelected, not onItemClick.
            BaseBottomView.this.onItemSelected(v, item, position);
        }
    };


    /**
     * Does nothing by default; subclasses override it to react to plain item taps.
     */
    protected void onItemClick(View view, DragListItemInfo item, int position) {

    }

    /**
     * current item if deleteable
     * @param position  position of current item
     * @return deleteable;
     */
    protected abstract boolean isDeletable(int position);

    /**
     * item selected call back
     * @param v  view item
     * @param item  item info
     * @param position  position of current item
     */
    protected abstract void onItemSelected(View v, DragListItemInfo item, int position);

    /**
     * delete select item;
     * @param position position of delete item
     */
    protected abstract void onItemDelete(int position);

    /**
     * move item position;
     * @param from position before move
     * @param to position after move
     */
    protected abstract void onItemMove(int from, int to);

    /**
     * init all sizes
     */
    protected void initSizes() {
        // Both values are scaled to the screen; bottomMargin is read by initDragList, so this must
        // run before initViews.
        height = ScreenUtils.scaleSize(160);
        bottomMargin = ScreenUtils.scaleHeight(150);

    }

    /**
     * init all
     */
    protected void initViews() {
        // The container fills this view and becomes the drag list's parent, because initDragList
        // finds it non-null.
        container = new FrameLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM;
        container.setLayoutParams(params);
        addView(container);
        initDragList();
    }

    /**
     * release and recycler
     */
    public void release() {
        // Detaches all child views first, then drops the list, adapter and drag list. The callback
        // fields are nulled at the end, so the view is not meant to be built again after this.
        clearAnimation();
        removeAllViews();
        if (itemList != null) {
            itemList.clear();
            itemList = null;
            adapter.notifyDataSetChanged();
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        if (dragListView != null) {
            dragListView.release();
            dragListView.setAdapter(null, true);
            adapterListener = null;
            dragListView.removeAllViews();
            dragListView = null;
        }
        dragCallback = null;
        dragListener = null;
    }

    /**
     * Only valid while dragListView exists, that is after initViews and before release.
     */
    public RecyclerView getRecycleView() {
        return dragListView.getRecyclerView();
    }

    /**
     * Needs an adapter, so it must be called after initViews. The given list becomes itemList
     * itself, and later refreshData or initDragList calls clear it.
     */
    public void setData(List<DragListItemInfo> itemData){
        itemList = itemData;
        adapter.setItems(itemList);
    }

    protected abstract List<DragListItemInfo> createItems();
}
