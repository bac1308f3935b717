/*
 * Grid of local photos with two modes: in mode 0 a tap reports the photo path, and in mode 1 a tap
 * toggles selection. A long press switches to mode 1 unless disableSelect is set. Selection is
 * kept both in selectedPhotos and in each task's enabled flag, and the selection listener hears
 * new counts and when maxSelect (-1 means no limit) is reached. An empty photo list is shown as
 * one full-width empty-view row (view type 1). getSelectedPhotos fills a descending index list
 * that removeItems can consume.
 */
package cn.garmevio.album.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.PhotoPicker.ThumbnailCache.ThumbTask;
import cn.garmevio.album.view.EmptyView;
import cn.garmevio.album.view.PhotoView;
import cn.garmevio.interphoto2.R;
import cn.garmevio.statistics.Statistics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocalAlbumAdapter extends RecyclerView.Adapter<LocalAlbumAdapter.LocalViewHolder> {

    private OnItemActionListener itemListener;

    private OnSelectionChangedListener selectionListener;

    private List<ThumbTask> photos;
    private List<ThumbTask> selectedPhotos;

    private Context context;
    private int maxSelect;
    /**
     * 0 is the plain mode and 1 is multi-select; no other values are set here.
     */
    private int mode;

    private boolean disableSelect;

    public LocalAlbumAdapter(Context context, List<ThumbTask> photos, boolean disableSelect) {
        this.selectedPhotos = new ArrayList<>();
        this.maxSelect = -1;
        this.context = context;
        // A copy, so later changes from the caller go through addPhotosToFront and removeItems.
        this.photos = new ArrayList<>();
        if (photos != null) this.photos.addAll(photos);
        this.disableSelect = disableSelect;
    }

    private void toggleSelection(ThumbTask task, PhotoView view) {
        boolean isSelected = true;
        if (selectedPhotos.contains(task)) {
            view.setSelect(false);
            selectedPhotos.remove(task);
            isSelected = false;
        }
        else {
            // At the cap the method returns early and leaves enabled unchanged; for example, with
            // maxSelect 9 and 9 selected, a new tap only sends onMaxSelectExceeded(9).
            if (maxSelect != -1 && selectedPhotos.size() >= maxSelect) {
                if (selectionListener != null) {
                    selectionListener.onMaxSelectExceeded(maxSelect);
                }
                return;
            }
            view.setSelect(true);
            selectedPhotos.add(task);
        }
        task.enabled = isSelected;
    }

    public void clearSelection() {
        for(ThumbTask t: selectedPhotos) {
            t.enabled = false;
        }
        if (selectionListener != null) {
            // The listener hears 0 before the list is cleared and the rows are redrawn.
            selectionListener.onSelectionCountChanged(0);
        }
        selectedPhotos.clear();
        notifyDataSetChanged();
    }

    public void selectRange(int start, int end, boolean add) {
        // Inclusive on both ends, so 2 to 4 toggles rows 2, 3 and 4; indexes must lie within
        // photos.
        for (int i = start; i <= end; i++) {
            ThumbTask task = photos.get(i);
            if (selectedPhotos.contains(task)) {
                selectedPhotos.remove(task);
                task.enabled = false;
            }
            else {
                // The cap does not stop the loop, so each remaining unselected row in the range
                // sends another onMaxSelectExceeded.
                if (maxSelect != -1 && selectedPhotos.size() >= maxSelect) {
                    if (selectionListener != null) {
                        selectionListener.onMaxSelectExceeded(maxSelect);
                    }
                } else {
                    selectedPhotos.add(task);
                    task.enabled = true;
                }
            }
            notifyItemChanged(i);
        }
        if (selectionListener != null) {
            selectionListener.onSelectionCountChanged(selectedPhotos.size());
        }
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.itemListener = listener;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull LocalViewHolder holder, final int position) {
        // The placeholder row has no task to bind.
        if (isListEmpty()) return;
        final ThumbTask task = photos.get(position);
        final PhotoView p = (PhotoView) holder.itemView;
        // The edit marker shows when the task is not visible.
        p.setEdit(!task.visible);
        String path = task.path;
        if (path.endsWith(".gif")) {
            Glide.with(context).asBitmap().load(path)
                    .dontAnimate().thumbnail(0.5f)
                    .into(p.getImageView());
        }
        else {
            Glide.with(context).load(path)
                    .dontAnimate().thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(p.getImageView());
        }
        // In mode 1 the cell first switches to its selectable look, then shows the task's enabled
        // state.
        if (mode == 0) {
            p.setUnselected();
        } else if (mode == 1) {
            p.setSelected();
            p.setSelect(task.enabled);
        }
        p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 0) { // 普通模式
                    if (itemListener != null) {
                        // The position is read at click time, so it stays current after insertions
                        // or removals, while task is the one captured at bind time.
                        itemListener.onItemClick(v, holder.getAdapterPosition(), task.path);
                    }
                } else if (mode == 1) { // 多选模式
                    Statistics.logEvent(context, R.integer.InterPhoto_选择照片);
                    toggleSelection(task, p);
                    if (selectionListener != null) {
                        selectionListener.onSelectionCountChanged(selectedPhotos.size());
                    }
                }
            }
        });
        p.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (disableSelect) return false;
                if (mode == 0) {
                    // Only the pressed view is toggled here; other rows keep their mode 0 look
                    // until they are bound again.
                    mode = 1;
                }
                toggleSelection(task, p);
                if (itemListener != null) {
                    itemListener.onItemLongClick(holder.getAdapterPosition());
                }
                if (selectionListener != null) {
                    selectionListener.onSelectionCountChanged(selectedPhotos.size());
                }
                return true;
            }
        });
    }

    public void refreshItems(List<Integer> positions) {
        for (Integer pos : positions) {
            notifyItemChanged(pos);
        }
    }

    public void resetSelection(boolean clearMode) {
        for(ThumbTask t: selectedPhotos) t.enabled = false;
        selectedPhotos.clear();
        // With clearMode false the adapter stays in multi-select with nothing selected.
        if (clearMode) mode = 0;
        notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onSelectionCountChanged(0);
        }
    }

    public void setMaxSelect(int max) {
        this.maxSelect = max;
    }

    /**
     * Each removal shifts later items down, so indexes must be in descending order, as
     * getSelectedPhotos produces; for example, removing [5, 2] takes index 5 and then index 2,
     * which is unaffected.
     */
    public void removeItems(List<Integer> indexes) {
        for (Integer i : indexes) {
            photos.remove(i.intValue());
            // When the last photo goes, the count stays at 1 because of the placeholder, so that
            // row is changed instead of removed.
            if (isListEmpty()) notifyItemChanged(0);
            else notifyItemRemoved(i);
        }
    }

    public boolean isListEmpty() {
        return photos == null || photos.isEmpty();
    }

    /**
     * Returns the adapter's live list, not a copy.
     */
    public List<ThumbTask> getSelectedPhotos(List<Integer> removeIndex) {
        if (removeIndex != null) {
            removeIndex.clear();
            for (ThumbTask task : selectedPhotos) {
                // indexOf gives -1 for a selected task that is no longer in photos.
                removeIndex.add(photos.indexOf(task));
            }
            Collections.sort(removeIndex, new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    // Sorts descending; for example, [2, 7, 4] becomes [7, 4, 2].
                    return o2 - o1;
                }
            });
        }
        return selectedPhotos;
    }

    public void selectAll() {
        if (photos == null || photos.size() == 0) return;
        int size = photos.size();
        for (int i = 0; i < size; i++) {
            final ThumbTask task = photos.get(i);
            // Rows that are already selected are skipped and not redrawn.
            if (!selectedPhotos.contains(task)) {
                if (maxSelect != -1 && selectedPhotos.size() >= maxSelect) {
                    if (selectionListener != null) {
                        selectionListener.onMaxSelectExceeded(maxSelect);
                    }
                } else {
                    selectedPhotos.add(task);
                    task.enabled = true;
                }
                notifyItemChanged(i);
            }
        }
        if (selectionListener != null) {
            selectionListener.onSelectionCountChanged(selectedPhotos.size());
        }
    }

    public void enterSelectMode() {
        // The existing selection is kept, but the listener is told 0.
        mode = 1;
        if (selectionListener != null) {
            selectionListener.onSelectionCountChanged(0);
        }
        notifyDataSetChanged();
    }

    public void addPhotosToFront(List<ThumbTask> photos) {
        if (photos != null) {
            // Checked before adding so the placeholder row can be swapped for photos with a full
            // redraw; otherwise, for example, 3 new photos notify an insert at positions 0 to 2.
            boolean wasEmpty = isListEmpty();
            this.photos.addAll(0, photos);
            if (wasEmpty) notifyDataSetChanged();
            else notifyItemRangeInserted(0, photos.size());
        }
    }

    @Override
    public int getItemCount() {
        // One row is kept for the empty view when there are no photos.
        return isListEmpty() ? 1: photos.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isListEmpty()) {
            return 1;
        }
        else {
            return 2;
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager g = (GridLayoutManager) manager;
            g.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The empty row spans the whole width, for example 4 columns when the span
                    // count is 4; photo cells take one column. This only applies when a
                    // GridLayoutManager is set before the adapter attaches.
                    if (getItemViewType(position) == 1) return g.getSpanCount();
                    else return 1;
                }
            });
        }
    }

    @NonNull
    @Override
    public LocalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            EmptyView tv = new EmptyView(parent.getContext());
            tv.setText(R.string.app_album_empty_tip);
            // The empty view fills the parent in both directions.
            tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new LocalViewHolder(tv);
        }
        return new LocalViewHolder(new PhotoView(parent.getContext()));
    }


    /**
     * Used in mode 0 for taps and for long presses that start selection.
     */
    public interface OnItemActionListener {
        void onItemLongClick(int position);
        void onItemClick(View v, int position, String path);
    }

    /**
     * Gets the selected count after each change and the cap value when a selection is refused.
     */
    public interface OnSelectionChangedListener {
        void onSelectionCountChanged(int count);
        void onMaxSelectExceeded(int maxSelect);
    }

    static class LocalViewHolder extends RecyclerView.ViewHolder {

        public LocalViewHolder(View itemView) {
            super(itemView);
        }
    }
}
