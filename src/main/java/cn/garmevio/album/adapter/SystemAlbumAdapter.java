/*
 * Feeds a RecyclerView grid with media items, showing one full-width placeholder row when the list
 * is empty and photo cells otherwise. An int mode decides what a tap does: in mode 0 a tap goes to
 * the ItemClickListener with the item's path, while in mode 1 taps and long presses toggle
 * membership in selectedItems and keep each item's own selected flag in step. Selection can be
 * capped with maxSelect, in which case the listener hears onMaxReached, and changes report the new
 * count through SelectionListener. getSelectedItems fills a positions list ordered so it can be
 * passed straight to removeItems.
 */
package cn.garmevio.album.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.PhotoPicker.ThumbnailCache;
import cn.garmevio.album.state.MediaItem;
import cn.garmevio.album.utils.ImageUtils2;
import cn.garmevio.album.view.EmptyView;
import cn.garmevio.album.view.PhotoView;
import cn.garmevio.interphoto2.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 系统相册图片的展示adapter
 */

public class SystemAlbumAdapter extends RecyclerView.Adapter<SystemAlbumAdapter.AlbumViewHolder> {
    /**
     * View types returned by getItemViewType; TYPE_EMPTY is used only for the single placeholder
     * row when items is empty.
     */
    private static final int TYPE_EMPTY = 1;//数据为空时
    private static final int TYPE_PHOTO = 2;//照片条目

    private SelectionListener selectionListener;
    /**
     * Selection in the order items were picked; membership is tested with contains, so it relies
     * on MediaItem equality, and each member is expected to carry a set selected flag as well.
     */
    private List<MediaItem> selectedItems = new ArrayList<>();
    private int mode;//当前选择模式 0单个查看 1多选
    /**
     * Upper bound on the size of selectedItems; -1 means no cap, and any other value is compared
     * with >= before an item is added.
     */
    private int maxSelect = -1;
    private Context context;
    /**
     * The constructor copies the caller's list into a new ArrayList, so later changes to that list
     * reach the adapter only through addItems or replaceItems.
     */
    private List<MediaItem> items;
    private ItemClickListener itemClickListener;
    /**
     * When true, long presses are left unconsumed and do not start selection.
     */
    private boolean selectionDisabled;

    public SystemAlbumAdapter(Context context, List<MediaItem> items, boolean selectionDisabled) {
        this.context = context;
        this.items = new ArrayList<>();
        if (items != null)
            this.items.addAll(items);
        this.selectionDisabled = selectionDisabled;
    }

    /**
     * Removes positions in the order given, so they must be in descending order for later ones to
     * still point at the intended items; getSelectedItems produces such a list. Out-of-range
     * values, such as -1 for a missing item, are skipped.
     */
    public void removeItems(List<Integer> positions) {
        for (int position : positions) {
            if (position >= 0 && position <= (items.size() - 1)) {
                items.remove(position);
                // When the last photo goes, getItemCount stays at 1 because of the placeholder, so
                // the row is reported as changed rather than removed; e.g. removing position 0 of
                // a one-item list leaves the count at 1 and row 0 rebinds as the empty view.
                if (items.isEmpty())
                    notifyItemChanged(position);
                else
                    notifyItemRemoved(position);
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position, String path);

        void onItemLongClick(int position);
    }

    /**
     * 选中状态监听
     */
    public interface SelectionListener {
        void onSelectedCountChanged(int count);

        void onMaxReached(int max);
    }

    /**
     * 设置选中状态监听
     *
     * @param listener
     */
    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setMaxSelect(int max) {
        maxSelect = max;
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    /**
     * 清除被选择的条目
     */
    public void clearSelection(boolean terminate) {
        // Each selected item is unflagged before the list is dropped, so cells rebound in mode 1
        // show as unchecked.
        for (MediaItem item : selectedItems) {
            item.setSelected(false);
        }
        selectedItems.clear();
        // With terminate false the adapter stays in mode 1 with an empty selection.
        if (terminate) {
            mode = 0;
        }
        notifyDataSetChanged();
        if (selectionListener != null)
            selectionListener.onSelectedCountChanged(0);
    }

    /**
     * 添加获取到更多图片数据
     *
     * @param newItems
     */
    public void addItems(List<MediaItem> newItems) {
        int start = items.size();
        items.addAll(newItems);
        // Going from empty to non-empty replaces the placeholder row, so a full refresh is used;
        // otherwise the new rows are announced after the old ones, e.g. 30 existing plus 20 new
        // inserts positions 30 to 49.
        if (start == 0)
            notifyDataSetChanged();
        else
            notifyItemRangeInserted(start, newItems.size());
    }

    /**
     * 获取已选择的条目，并将它们在列表中的位置按倒序填入positions
     *
     * @return 已被选择的条目列表
     */
    public List<ThumbnailCache.ThumbTask> getSelectedItems(List<Integer> positions) {
        if (positions == null)
            positions = new ArrayList<>();
        else
            positions.clear();

        List<ThumbnailCache.ThumbTask> list = new ArrayList<>();
        for (MediaItem item : selectedItems) {
            // indexOf gives -1 for a selected item that is no longer in items, and removeItems
            // skips that value.
            positions.add(items.indexOf(item));
            list.add(ImageUtils2.toPickerItem(item));
        }

        // Sorted largest first, e.g. [2, 7, 4] becomes [7, 4, 2], so removing them one by one does
        // not shift the positions still waiting.
        Collections.sort(positions, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return o2 - o1;
            }
        });

        return list;
    }

    /**
     * 获取已选择条目的路径，并清空选择记录
     *
     * @return 已被选择的条目路径列表
     */
    public List<String> takeSelectedPaths() {
        List<String> pathList = new ArrayList<>();
        for (MediaItem item : selectedItems) {
            pathList.add(item.getPath());
        }
        // Only the list is emptied; the items' selected flags and the cell views are left as they
        // are.
        selectedItems.clear();
        return pathList;
    }

    /**
     * 添加要选中的条目
     *
     * @param item item
     */
    public void addSelectedItem(MediaItem item) {
        // Adds without a duplicate check, without setting the item's flag and without notifying
        // the view.
        selectedItems.add(item);
    }

    /**
     * 进入多选模式
     */
    public void enterSelectMode() {
        // Switches taps to toggling, and the full rebind lets every cell show its check mark.
        mode = 1;
        if (selectionListener != null)
            selectionListener.onSelectedCountChanged(0);
        notifyDataSetChanged();
    }

    /**
     * 替换全部条目
     *
     * @param newItems 新的条目列表
     */
    public void replaceItems(List<MediaItem> newItems) {
        items.clear();
        if (newItems != null)
            items.addAll(newItems);
        // A full rebind is needed because the placeholder row may appear or disappear.
        notifyDataSetChanged();
    }

    /**
     * 选中全部有效的照片
     */
    public void selectAll() {
        if (items == null || items.size() == 0)
            return;
        for (int i = 0, len = items.size(); i < len; i++) {
            MediaItem item = items.get(i);
            // Items already selected are not touched or rebound; every other item is rebound
            // whether or not it ends up selected.
            if (!selectedItems.contains(item)) {
                if (ImageUtils2.isImageValid(context, item.getPath(), false)) {
                    // Once the cap is reached, each further valid unselected item calls
                    // onMaxReached again, so the listener may hear it several times in one pass.
                    if (maxSelect != -1) {
                        if (selectedItems.size() >= maxSelect) {
                            if (selectionListener != null) {
                                selectionListener.onMaxReached(maxSelect);
                            }
                        } else {
                            selectedItems.add(item);
                            item.setSelected(true);
                        }
                    } else {
                        selectedItems.add(item);
                        item.setSelected(true);
                    }
                }
                notifyItemChanged(i);
            }
        }
        // The count is reported once, after the whole pass.
        if (selectionListener != null) {
            selectionListener.onSelectedCountChanged(selectedItems.size());
        }
    }

    /**
     * 修改item的选中状态并记录选中状态
     *
     * @param item 条目数据
     */
    private void toggleItem(MediaItem item, PhotoView itemView) {
        // The cell is updated directly instead of through the adapter, so the change shows without
        // a rebind; at the cap the item stays unselected and the method returns before touching
        // the view.
        if (selectedItems.contains(item)) {
            itemView.setSelect(false);
            selectedItems.remove(item);
            item.setSelected(false);
        } else if (ImageUtils2.isImageValid(context, item.getPath(), true)) {
            if (maxSelect != -1) {
                if (selectedItems.size() >= maxSelect) {
                    if (selectionListener != null) {
                        selectionListener.onMaxReached(maxSelect);
                    }
                    return;
                }
            }
            itemView.setSelect(true);
            selectedItems.add(item);
            item.setSelected(true);
        }
    }

    /**
     * 切换范围内照片的选中状态
     */
    public void selectRange(int leftIndex, int rightIndex, boolean canSelect) {
        // Both ends are inclusive and must lie inside items, since items.get is called for each
        // index; each item flips, e.g. range 2 to 4 with only 3 selected deselects 3 and selects 2
        // and 4 if they are valid and under the cap.
        for (int i = leftIndex; i <= rightIndex; i++) {
            MediaItem currentItem = items.get(i);
            if (selectedItems.contains(currentItem)) {
                selectedItems.remove(currentItem);
                currentItem.setSelected(false);
            } else if (ImageUtils2.isImageValid(context, currentItem.getPath(), true)) {
                if (maxSelect != -1) {
                    if (selectedItems.size() >= maxSelect) {
                        if (selectionListener != null) {
                            selectionListener.onMaxReached(maxSelect);
                        }
                    } else {
                        selectedItems.add(currentItem);
                        currentItem.setSelected(true);
                    }
                } else {
                    selectedItems.add(currentItem);
                    currentItem.setSelected(true);
                }
            }
            notifyItemChanged(i);
        }
        if (selectionListener != null)
            selectionListener.onSelectedCountChanged(selectedItems.size());
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one row, the placeholder.
        return isEmpty() ? 1 : items.size();
    }


    @Override
    public int getItemViewType(int position) {
        if (isEmpty()) {
            return TYPE_EMPTY;
        }
        return TYPE_PHOTO;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The placeholder spans all columns so it fills the grid width, while photo cells take
            // one column each.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    return type == TYPE_EMPTY ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        if (type == TYPE_EMPTY) {

            EmptyView emptyView = new EmptyView(context);
            emptyView.setText(R.string.system_album_empty_tip);
            // MATCH_PARENT in both directions so the placeholder fills the RecyclerView.
            emptyView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new AlbumViewHolder(emptyView);
        }
        PhotoView photoView = new PhotoView(context);
        return new AlbumViewHolder(photoView);
    }

    @Override
    public void onBindViewHolder(@NonNull final AlbumViewHolder holder, final int position) {
        // The placeholder row has nothing to bind.
        if (isEmpty()) {
            return;
        }
        final PhotoView photoView = (PhotoView) holder.itemView;
        final MediaItem item = items.get(position);
        final String path = item.getPath();
        // The suffix test is case-sensitive. GIFs are loaded as a bitmap, so the grid shows a
        // still frame; other files keep the decoded resource in Glide's disk cache, and both load
        // a half-size thumbnail first.
        if (path.endsWith(".gif")) {
            Glide.with(context)
                    .asBitmap()
                    .load(path)
                    .dontAnimate()
                    .thumbnail(0.5f)
                    .into(photoView.getImageView());
        } else {
            Glide.with(context)
                    .load(path)
                    .dontAnimate()
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(photoView.getImageView());
        }
        // Mode 0 hides the check mark; mode 1 shows it and sets it from the item's own flag, which
        // is why toggles must keep that flag in step with selectedItems.
        if (mode == 0) {
            photoView.setUnselected();
        } else if (mode == 1) {
            photoView.setSelected();
            photoView.setSelect(item.isSelected());
        }
        // The listeners capture the item bound here, while the position handed out is read from
        // the holder at click time so it reflects later inserts or removals.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 0) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(v, holder.getAdapterPosition(), item.getPath());
                } else if (mode == 1) {
                    toggleItem(item, photoView);
                    if (selectionListener != null)
                        selectionListener.onSelectedCountChanged(selectedItems.size());
                }
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the long press unconsumed.
                if(selectionDisabled){
                    return false;
                }
                // Changing the mode here does not rebind other rows; they take the mode-1 look
                // when next bound or when the caller refreshes.
                if (mode == 0) {
                    mode = 1;
                }
                toggleItem(item, photoView);
                if (itemClickListener != null)
                    itemClickListener.onItemLongClick(holder.getAdapterPosition());
                if (selectionListener != null)
                    selectionListener.onSelectedCountChanged(selectedItems.size());
                return true;
            }
        });
    }

    static class AlbumViewHolder extends RecyclerView.ViewHolder {
        public AlbumViewHolder(View itemView) {
            super(itemView);
        }
    }
}
