/*
 * Backs a list of background choices in which the tile holding an OriginalItemInfo gets view type
 * 64 and an OriginalItem view, while every other tile uses BackgroundItem. selectItem treats items
 * that still need download, are downloading or are waiting differently: it scrolls to them and
 * reports the selection on a later posted frame, bracketed by LoadingListener callbacks, rather
 * than going through selectPosition. View creation and binding branch on the same view type. Taps
 * on background tiles that are not downloaded yet are reported as selections without the base
 * click handling.
 */
package com.elnenor.videologlibs.recyclerview.background;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.recycleview.BaseItem;

import com.elnenor.videologlibs.recyclerview.AbsBaseAdapter;
import com.elnenor.videologlibs.recyclerview.SimpleItemClickListener;
import com.elnenor.videologlibs.resource.Type;
import com.bumptech.glide.Glide;

public class BackgroundAdapter extends AbsBaseAdapter {

    /**
     * Config handed to each OriginalItem built in onCreateViewHolder; BackgroundItem views get
     * layoutConfig instead.
     */
    private ItemLayoutConfig originalItemConfig;

    /**
     * Listener told onLoadingChanged(false) when selectItem moves to a not-ready item, and
     * onLoadingChanged(true) once the posted selection has run.
     */
    public static class LoadingListener extends SimpleItemClickListener {
        public void onLoadingChanged(boolean isEnabled) {}
    }

    public static final class OriginalItemInfo extends ItemInfo {
        public static final int ORIGINAL_ITEM_URI = 0;
        public OriginalItemInfo() {
            m_uri = ORIGINAL_ITEM_URI;
        }
        private static final long serialVersionUID = -7246327421055485103L;
    }

    public static class ItemInfo extends AbsItemInfo {
        private static final long serialVersionUID = -5878749163177549794L;
    }

    @Override
    public int selectItem(int index, boolean move, boolean notify) {
        // index is looked up as a uri in itemList; the resulting position drives scrolling, the
        // callback and the return value.
        int position = findIndexOfUri(itemList, index);
        AbsItemInfo info = getItemInfo(position);
        // An OriginalItemInfo is also an ItemInfo, so the original tile takes this path too
        // whenever its state is one of these three.
        if (info instanceof ItemInfo && (info.getState() == Type.State.Need_download || info.getState() == Type.State.Downloading || info.getState() == Type.State.Wait)) {
            if (move) {
                focusItem(position, true);
                OnItemClickListener listener = itemListener;
                if (listener instanceof LoadingListener) {
                    ((LoadingListener)listener).onLoadingChanged(false);
                }
            }
            // notify gates only onItemSelected; onLoadingChanged(true) fires either way, after the
            // scroll requested above. The position is returned before the runnable runs, and
            // selectPosition is never called on this path.
            recyclerView.post(() -> {
                if (notify) {
                    if (itemListener != null) {
                        itemListener.onItemSelected(info, position);
                    }
                }
                if (itemListener instanceof LoadingListener) {
                    ((LoadingListener)itemListener).onLoadingChanged(true);
                }
            });
            return position;
        }
        return selectPosition(position, move, notify);
    }

    protected void focusItem(int position, boolean animation) {
        // Out-of-range positions are ignored. A view that is currently attached is reached with
        // scrollToView; with animation off, or when the view is off-screen, scrollToCenter jumps
        // there instead.
        if (itemList == null || itemList.size() <= position || position < 0) {
            return;
        }
        if (animation) {
            View item = findViewAtPosition(position);
            if (item != null) {
                scrollToView(item);
                return;
            }
        }
        scrollToCenter(position);
    }

    // The original item uses its own view type
    @Override
    public int getItemViewType(int position) {
        Object info = getItemInfo(position);
        if (info instanceof OriginalItemInfo) {
            return 64;
        }
        return super.getItemViewType(position);
    }

    protected BackgroundAdapter() {
        super(null);
    }

    @Override
    protected BaseItem createItemView(Context context) {
        // BackgroundItem casts this config to ItemLayoutConfig, so layoutConfig must be one.
        return new BackgroundItem(context, layoutConfig);
    }

    protected void scrollToCenter(int position) {
        // E.g. defaultOffset 360, dividerSize 10, width 120 and paddingLeft 20 give 360 - (10 + 60
        // + 20) = 270, so the item's start edge lands 270 px past the list's start padding.
        int widthViewScrollDestOffset = layoutConfig.defaultOffset - (layoutConfig.dividerSize + layoutConfig.width / 2 + layoutConfig.paddingLeft);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(position, widthViewScrollDestOffset);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Positions without info are not bound at all, so the view keeps whatever it showed
        // before.
        ItemInfo info = (ItemInfo)getItemInfo(position);
        if (info == null) {
            return;
        }
        BaseItem itemView;
        if (holder.getItemViewType() == 64) {
            OriginalItem itemView2 = (OriginalItem)holder.itemView;
            itemView = itemView2;
            // The tag is refreshed on every bind so that onClick reads the current position.
            itemView2.setTag(Integer.valueOf(position));
            itemView2.bindItem(info, position);
            if (selectedPosition == position) {
                itemView2.showSelected();
            } else {
                itemView2.showUnselected();
            }
        } else {
            BackgroundItem itemView2 = (BackgroundItem)holder.itemView;
            itemView = itemView2;
            itemView2.setTag(Integer.valueOf(position));
            itemView2.bindItem(info, position);
            // Applied after bindItem, so showSelected overrides the layers that bindItem set from
            // download progress.
            if (selectedPosition == position) {
                itemView2.showSelected();
            } else {
                itemView2.showUnselected();
            }
        }
        itemView.setOnTouchListener(touchListener);
    }

    @Override
    protected void onClick(View view) {
        int position = (int) view.getTag();
        if (view instanceof BackgroundItem) {
            BackgroundItem item = (BackgroundItem) view;
            ItemInfo info = (ItemInfo) getItemInfo(position);
            if (info != null) {
                // A not-ready background tile is reset and reported as selected, and super.onClick
                // is skipped; ready tiles and OriginalItem views fall through to it.
                if (info.getState() == Type.State.Need_download || info.getState() == Type.State.Downloading || info.getState() == Type.State.Wait) {
                    item.reset();
                    if (itemListener != null) {
                        itemListener.onItemSelected(getItemInfo(position), position);
                    }
                    return;
                }
            }
        }
        super.onClick(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 64) {
            // Sized from layoutConfig like the normal tiles, but configured with
            // originalItemConfig.
            OriginalItem itemView = new OriginalItem(parent.getContext(), originalItemConfig);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(layoutConfig.width, layoutConfig.height));
            return new ViewHolder(itemView);
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder.itemView instanceof BackgroundItem) {
            // Recycling a background tile clears all of Glide's memory cache, not only this view's
            // image.
            Glide.get(((BackgroundItem) holder.itemView).image.getContext()).clearMemory();
        }
        super.onViewRecycled(holder);
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
