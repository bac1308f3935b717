/*
 * Adapter for the list of chosen MediaItems, each shown in a VideoAlbumItemView with a right
 * margin. One click listener tells the delete button apart from the row and passes the item and
 * its current adapter position to SelectedAlbumListener. addItem and removeItem change the list in
 * place and notify the inserted or removed row plus every row after it, so those rows rebind.
 */
package cn.garmevio.video.videoAlbum;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.clip.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class SelectedAlbumAdapter extends RecyclerView.Adapter {
    /**
     * The adapter's own list; setItems copies into it.
     */
    private List<MediaItem> items = new ArrayList<>();
    private SelectedAlbumListener listener;


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click on a child view (the delete button) is reported for its parent item
            boolean deleteClick = false;
            if (!(v instanceof ViewGroup)) {
                v = (View) v.getParent();
                deleteClick = true;
            }

            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            if (layoutParams instanceof RecyclerView.LayoutParams) {
                // The position is read at click time; NO_POSITION (-1) gives a null item and the
                // click is ignored.
                int postion = ((RecyclerView.LayoutParams) layoutParams).getViewAdapterPosition();
                MediaItem item = getItem(postion);
                if (item == null) {
                    return;
                }

                if (listener != null) {
                    if (deleteClick) {
                        listener.onDeleteClick((VideoAlbumItemView) v, item, postion);
                    } else {
                        listener.onItemClick((VideoAlbumItemView) v, item, postion);
                    }
                }
            }
        }
    };

    public interface SelectedAlbumListener {
        void onDeleteClick(VideoAlbumItemView itemView, MediaItem item, int position);

        void onItemClick(VideoAlbumItemView itemView, MediaItem item, int position);
    }

    public void setListener(SelectedAlbumListener listener) {
        this.listener = listener;
    }

    /**
     * A null argument keeps the current items instead of clearing them.
     */
    public void setItems(List<MediaItem> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the removed index, or -1 when it is out of range; with 5 items, removing index 1
     * notifies the removal at 1 and a change for rows 1 to 3 (a count of 3).
     */
    public int removeItem(int posotion) {
        if (items != null && items.size() > posotion && posotion >= 0) {
            items.remove(posotion);
            notifyItemRemoved(posotion);
            notifyItemRangeChanged(posotion, items.size() - posotion);

            return posotion;
        }
        return -1;
    }

    public MediaItem getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * A null item is ignored; a position of 0 or less inserts at the front, and one past the end
     * appends.
     */
    public void addItem(int positon, MediaItem item) {
        if (items == null || item == null) {
            return;
        }

        if (positon <= 0) {
            positon = 0;
            items.add(0, item);
        } else if (positon <= items.size()) {
            items.add(positon, item);
        } else {
            // An over-large position appends; with 3 items, adding at 7 inserts at index 3, then
            // notifies an insertion at 3 and a range change of (3, 1).
            items.add(item);
            positon = items.size() - 1;
        }

        notifyItemInserted(positon);
        // Counts the inserted row and every row after it, since all of them now sit at new
        // positions.
        int d = items.size() - positon;
        if (d > 0) {
            notifyItemRangeChanged(positon, d);
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout albumItemView = new VideoAlbumItemView(parent.getContext());
        // Rows wrap their content and are separated by a toScaledPx(12) right margin.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = ScreenUtils2.toScaledPx(12);
        albumItemView.setLayoutParams(params);
        return new SelectedViewHolder(albumItemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // items.get throws for out-of-range indices, unlike getItem; RecyclerView binds only
        // positions below getItemCount.
        MediaItem item = items.get(position);
        ((VideoAlbumItemView) holder.itemView).setVideoData(item);
        ((VideoAlbumItemView) holder.itemView).getDeteleView().setTag(position);
        ((VideoAlbumItemView) holder.itemView).getDeteleView().setOnClickListener(clickListener);
        ((VideoAlbumItemView) holder.itemView).setOnClickListener(clickListener);
    }

    /**
     * Plain holder; bound views are reached by casting itemView to VideoAlbumItemView.
     */
    private static class SelectedViewHolder extends RecyclerView.ViewHolder {

        public SelectedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
