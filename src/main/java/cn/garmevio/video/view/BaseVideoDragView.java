/*
 * Lays out a horizontal drag-to-reorder strip with a delete drop zone, and leaves what the items
 * are and what a move or delete means to subclasses. setupLayout adds a container and then builds
 * the list, its adapter and a hidden delete area, taking the data from createItems. The callback
 * limits dragging and dropping to items flagged isDraggable and isDroppable. The listener shows
 * the delete area when a deletable item starts dragging, restyles it as the finger enters or
 * leaves it, and on release calls either onDeleteItem or onMoveItem. release removes the views and
 * drops the adapter, list and listeners.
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
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.video.VideoDragAdapter;

import com.elnenor.videosupportlibs.ProcessMode;

import java.util.List;

/**
 * 素材拖动排序列表
 *
 */
public abstract class BaseVideoDragView extends FrameLayout {
    protected FrameLayout container;
    protected DragListView dragListView;
    protected LinearLayout deleteArea;
    protected ImageView deleteIcon;
    protected TextView deleteText;

    /**
     * Sizes in pixels, filled by initSizes; bottomOffset lifts the list above the bottom edge in
     * initDragList, and if initSizes has not run it is 0 and only the 20 scaled pixel margin
     * remains.
     */
    protected int dragAreaHeight, bottomOffset;

    protected List<DragListItemInfo> items;
    public VideoDragAdapter dragAdapter;
    protected MyDragItemAdapter.DragShadow customDragItem;
    protected DefaultItemAnimator itemAnimator;
    /**
     * Whether the last drag position fell inside deleteArea; it is reset when a drag starts and
     * read when the drag ends to choose between delete and move.
     */
    protected boolean inDeleteArea = false;

    //处理模式
    protected ProcessMode processMode;

    /**
     * Answers the drag list's questions about which positions may be picked up or dropped on,
     * using the item flags; a null list or an out-of-range position answers false.
     */
    protected DragListView.DragListCallback dragListCallback = new DragListView.DragListCallback() {
        @Override
        public boolean canDragItemAtPosition(int position) {
            //是否可以拖动
            if (items == null) return false;
            // Guards against positions the drag list may report outside the current list, for
            // example -1 or items.size().
            if (position < 0 || position >= items.size()) return false;

            return items.get(position).isDraggable;
        }

        @Override
        public boolean canDropItemAtPosition(int position) {
            if (items == null) return false;
            if (position < 0 || position >= items.size()) return false;

            return items.get(position).isDroppable;
        }
    };

    /**
     * Drives the delete-zone feedback across one drag: started, then dragging many times, then
     * ended exactly once.
     */
    protected DragListView.DragListListener dragListListener = new DragListView.DragListListener() {
        @Override
        public void onItemDragStarted(int position) {
            // Records a statistics event only when the view works in Fileter mode.
            if (processMode == ProcessMode.Fileter) {
                Statistics.trackEvent(getContext(), R.integer.滤镜_长按隐藏);
            }
            inDeleteArea = false;
            // The item animator is attached only while dragging, so that neighbours slide aside as
            // the dragged item passes, and it is removed again when the drag ends.
            dragListView.getRecyclerView().setItemAnimator(itemAnimator);
            dragListView.setBackgroundColor(0xb2000000);
            // Items the subclass reports as not deletable never reveal the drop zone, and so
            // cannot be dropped into it.
            if (isItemDeletable(position)) {
                BitmapUtils2.animateVisibility(deleteArea, true, 400);
            }
        }

        @Override
        public void onItemDragging(int position, float x, float y) {
            // Keeps the previous state so the costly resource swaps below run only when the
            // pointer crosses the zone's edge, not on every move event.
            boolean inDeleteAreaBack = inDeleteArea;
            // deleteArea's bounds are in the coordinates of its parent dragListView; the point
            // counts as inside when it lies on or within the edges.
            RectF r = new RectF(deleteArea.getLeft(), deleteArea.getTop(), deleteArea.getRight(), deleteArea.getBottom());
            if (x >= r.left && x <= r.right && y >= r.top && y <= r.bottom) {
                inDeleteArea = true;
                if (customDragItem != null) customDragItem.setFadeOut(true);
            } else {
                inDeleteArea = false;
                if (customDragItem != null) customDragItem.setFadeOut(false);
            }
            // True only when the state has flipped, for example false to true on entering: the
            // zone then switches to its "over" drawables and 16dp text, or back to "out" and 14dp
            // on leaving.
            if (inDeleteAreaBack == !inDeleteArea) {
                if (inDeleteArea) {
                    deleteArea.setBackgroundResource(R.drawable.framework_hide_bg_over);
                    deleteIcon.setImageResource(R.drawable.framework_delete_icon_over);
                    deleteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                } else {
                    deleteArea.setBackgroundResource(R.drawable.framework_hide_bg_out);
                    deleteIcon.setImageResource(R.drawable.framework_delete_icon_out);
                    deleteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                }
            }
        }

        @Override
        public void onItemDragEnded(int fromPosition, int toPosition) {
            // Undoes the drag-time styling from onItemDragStarted: no animator, transparent
            // background, and the delete area fades out if it is showing.
            dragListView.getRecyclerView().setItemAnimator(null);
            dragListView.setBackgroundColor(Color.TRANSPARENT);
            if (deleteArea.getVisibility() != View.GONE) {
                BitmapUtils2.animateVisibility(deleteArea, false, 400);
            }

            // The item is deleted only if it was released inside the zone and is deletable;
            // otherwise the drop counts as a move.
            if (inDeleteArea && isItemDeletable(fromPosition)) {
                onDeleteItem(fromPosition);
                // The subclass is told the original fromPosition, while the adapter row is removed
                // at toPosition, the slot where the drag finished.
                dragAdapter.removeItem(toPosition);
            } else {
                // A drop back on its own position changes nothing, so onMoveItem is skipped.
                if (fromPosition != toPosition) {
                    onMoveItem(fromPosition, toPosition);
                }
            }
        }
    };

    /**
     * Maps adapter clicks onto the subclass hooks: a plain item click goes to onItemReleased,
     * which does nothing by default, and an action click goes to onItemTouched.
     */
    protected MyDragItemAdapter.ItemClickListener dragItemListener = new MyDragItemAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, DragListItemInfo data, int position) {
            onItemReleased(view, data, position);
        }

        @Override
        public void onActionClick(View view, DragListItemInfo data, int position) {
            onItemTouched(view, data, position);
        }

    };

    public BaseVideoDragView(@NonNull Context context) {
        super(context);
    }

    /**
     * Builds the list views and is called from setupLayout, so container is normally already set
     * and the list goes into it; any earlier items and adapter are cleared first so a rebuild
     * starts empty.
     */
    private void initDragList() {
        if (items != null) {
            items.clear();
            items = null;
        }
        if (dragAdapter != null) {
            dragAdapter.clear();
            dragAdapter = null;
        }

        items = createItems();
        // 长按拖拽时自定义View
        customDragItem = new MyDragItemAdapter.DragShadow(getContext(), new ImageView(getContext()));
        dragListView = new DragListView(getContext());
        dragListView.setCustomDragItem(customDragItem);
        // CenterLayoutManager set to horizontal gives a single scrolling row.
        LinearLayoutManager llm = new CenterLayoutManager(getContext());
        llm.setOrientation(RecyclerView.HORIZONTAL);
        dragListView.setLayoutManager(llm);
        dragListView.setCanDragHorizontally(true);
        dragListView.setDragListCallback(dragListCallback);
        dragListView.setDragListListener(dragListListener);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.BOTTOM;
        dragListView.setLayoutParams(lp);
        if (container != null) {
            container.addView(dragListView);
        } else {
            addView(dragListView);
        }

        // List底部距离底部bottomOffset
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        // The RecyclerView alone is wrapped to its content and pinned to the bottom, while the
        // DragListView fills the parent so the dimming background and the delete area can cover
        // the whole view.
        lp.bottomMargin = bottomOffset + ScreenUtils2.getScaledPixel(20);
        dragListView.getRecyclerView().setLayoutParams(lp);
        // The list starts with no item animator; one is kept ready in itemAnimator for drag time
        // only.
        dragListView.getRecyclerView().setItemAnimator(null);
        itemAnimator = new DefaultItemAnimator();

        dragAdapter = new VideoDragAdapter(getContext(), true);
        dragAdapter.setEditable(true);
        dragAdapter.setItems(items);
        dragAdapter.setListener(dragItemListener);
        dragListView.setAdapter(dragAdapter, true);

        deleteArea = new LinearLayout(getContext());
        deleteArea.setGravity(Gravity.CENTER);
        deleteArea.setOrientation(LinearLayout.VERTICAL);
        deleteArea.setVisibility(GONE);
        deleteArea.setBackgroundResource(R.drawable.framework_hide_bg_out);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        deleteArea.setLayoutParams(lp);
        // Added as child 0 of the drag list, so it is drawn before the other children and sits
        // underneath the item row.
        dragListView.addView(deleteArea, 0);

        deleteIcon = new ImageView(getContext());
        deleteIcon.setImageResource(R.drawable.framework_delete_icon_out);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        deleteIcon.setLayoutParams(layoutParams);
        deleteArea.addView(deleteIcon);

        deleteText = new TextView(getContext());
        deleteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        deleteText.setTextColor(0xffffffff);
        deleteText.setText(R.string.delete_resource);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenUtils2.getScaledPixel(20);
        deleteText.setLayoutParams(layoutParams);
        deleteArea.addView(deleteText);
    }

    /**
     * Reloads the list from createItems into the same list object and redraws; it does nothing
     * before setupLayout has created the list.
     */
    public void refreshItems(){
        if (items != null) {
            items.clear();
            items.addAll(createItems());
            if (dragAdapter != null) {
                dragAdapter.setItems(items);
                dragAdapter.updateSelection();
                dragAdapter.notifyDataSetChanged();
            }
        }
    }

    protected abstract void onDeleteItem(int position);

    protected abstract void onMoveItem(int fromPosition, int toPosition);

    protected abstract void onItemTouched(View view, DragListItemInfo data, int position);

    /**
     * Fixed pixel sizes from the screen utilities; subclasses must call this before setupLayout
     * for bottomOffset to take effect.
     */
    protected void initSizes() {
        dragAreaHeight = ScreenUtils2.getScaledPixel(160);
        bottomOffset = ScreenUtils2.getRealPixel(150);
    }

    /**
     * Default no-op for a plain item click; subclasses override it when they need it.
     */
    protected void onItemReleased(View view, DragListItemInfo data, int position) {

    }
    protected abstract boolean isItemDeletable(int position);

    /**
     * 创建需要排序的素材数组
     *
     * @return 需要排序的素材数组
     */
    protected abstract List<DragListItemInfo> createItems();

    /**
     * Entry point for building the view: the full-size container must exist before initDragList,
     * which places the list inside it.
     */
    protected void setupLayout() {
        container = new FrameLayout(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.BOTTOM;
        container.setLayoutParams(lp);
        addView(container);

        initDragList();
    }

    /**
     * Detaches every child and drops the list, adapter and listener fields, so getRecycleView and
     * setData must not be called after this.
     */
    public void release() {
        clearAnimation();
        removeAllViews();
        if (items != null) {
            items.clear();
            items = null;
            dragAdapter.notifyDataSetChanged();
        }
        if (dragAdapter != null) {
            dragAdapter.clear();
            dragAdapter = null;
        }
        if (dragListView != null) {
            dragListView.release();
            dragListView.setAdapter(null, true);
            dragItemListener = null;
            dragListView.removeAllViews();
            dragListView = null;
        }
        dragListCallback = null;
        dragListListener = null;
    }

    /**
     * Valid only between setupLayout and release, while dragListView is set.
     */
    public RecyclerView getRecycleView(){
        return dragListView.getRecyclerView();
    }

    /**
     * Replaces the list reference the drag callbacks read and hands it to the adapter; it needs
     * setupLayout to have created dragAdapter.
     */
    public void setData(List<DragListItemInfo> data){
        items = data;
        dragAdapter.setItems(items);
    }

}
