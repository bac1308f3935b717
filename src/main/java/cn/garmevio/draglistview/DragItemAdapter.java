/*
 * RecyclerView adapter that keeps a list of items and tracks the ids of the dragged item and the
 * drop target, which package code sets. Its view holders start a drag either on a long press or on
 * a touch down on a handle view, through a DragCallback that must be set first. Positions are
 * found by matching getItemId, so subclasses need distinct ids. While a drag is active, the bound
 * view of the dragged item is hidden.
 */
package cn.garmevio.draglistview;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DragItemAdapter<T, VH extends DragItemAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    private DragCallback dragCallback;
    /**
     * NO_ID means no drag is active and every bound view is visible.
     */
    private long dragItemId = RecyclerView.NO_ID;
    private long dropItemId = RecyclerView.NO_ID;
    private boolean dragOnLongPress;
    protected List<T> items = new ArrayList<>();

    public DragItemAdapter(boolean dragOnLongPress) {
        this.dragOnLongPress = dragOnLongPress;
    }

    /** whether a long press starts a drag; read when view holders are made */
    public void setEnableDragLongPress(boolean enabled) {
        this.dragOnLongPress = enabled;
    }

    /**
     * Linear scan that returns the first position whose id matches, or -1.
     */
    public int findPosition(long id) {
        int cnt = getItemCount();
        for (int i = 0; i < cnt; i++) {
            if (id == getItemId(i)) {
                return i;
            }
        }
        return -1;
    }

    public long getDropItemId() {
        return dropItemId;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The id is refreshed on every bind, so the listeners in the holder always report the item
        // now shown.
        holder.itemId = getItemId(position);
        holder.itemView.setVisibility(dragItemId == holder.itemId ? View.INVISIBLE : View.VISIBLE);
    }

    void setDragCallback(DragCallback dragCallback) {
        this.dragCallback = dragCallback;
    }

    public void setItems(List<T> newItems) {
        // Copies into the existing list, so later changes to the caller's list are not seen; null
        // just empties it.
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    /** drops every item */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public Object removeItem(int position) {
        // Positions at or past the end leave the list unchanged and return null.
        if (items != null && items.size() > position) {
            T removeItem = items.remove(position);
            notifyItemRemoved(position);
            return removeItem;
        }
        return null;
    }

    public List<T> getItems() {
        return items;
    }

    public void moveItem(int from, int to) {
        if (items != null && items.size() > from && items.size() > to) {
            // Example: [A,B,C] with move(0,2) removes A to give [B,C], then inserts at 2 to give
            // [B,C,A].
            T item = items.remove(from);
            items.add(to, item);
            notifyItemMoved(from, to);
        }
    }

    void setDragItemId(long id) {
        dragItemId = id;
    }

    public void swapItems(int pos1, int pos2) {
        if (items != null && items.size() > pos1 && items.size() > pos2) {
            Collections.swap(items, pos1, pos2);
            // Redraws the whole list rather than sending a move notice.
            notifyDataSetChanged();
        }
    }

    void setDropItemId(long id) {
        this.dropItemId = id;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    interface DragCallback {
        /**
         * Returns whether a drag actually started.
         */
        boolean onStartDrag(View itemView, long itemId);

        boolean isAutoScrolling();
    }

    public abstract class ViewHolder extends RecyclerView.ViewHolder {

        public View handle;
        public long itemId;

        public ViewHolder(final View itemView, View handle) {
            super(itemView);
            this.handle = handle;
            // Read here, so a change only affects holders made later.
            if (dragOnLongPress) {
                this.handle.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // dragCallback must be set by now. If no drag starts and the handle is the
                        // whole item, the long press falls back to onItemLongClick, because the
                        // item listener below is not installed in that case.
                        boolean result = dragCallback.onStartDrag(itemView, itemId);
                        if (!result && itemView == ViewHolder.this.handle)
                            result = onItemLongClick(v);
                        return result;
                    }
                });
            } else {
                this.handle.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // A touch down that starts a drag is consumed. Otherwise, when the handle
                        // is the whole item, touches go to onItemTouch unless auto scrolling is
                        // active.
                        if (event.getAction() == MotionEvent.ACTION_DOWN && dragCallback.onStartDrag(itemView, itemId)) {
                            return true;
                        } else if (!dragCallback.isAutoScrolling() && itemView == ViewHolder.this.handle) {
                            return onItemTouch(v, event);
                        }
                        return false;
                    }
                });
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v);
                }
            });

            // Skipped when the handle is the item view, since a view holds one long-click listener
            // and this would replace the handle's.
            if (itemView != this.handle) {
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return onItemLongClick(v);
                    }
                });
            }

            if (itemView != this.handle) {
                // Skipped when the handle is the item view, since a view holds one touch listener
                // and this would replace the handle's.
                itemView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return onItemTouch(v, event);
                    }
                });
            }
        }

        /**
         * These hooks do nothing by default; subclasses override them to react to clicks and
         * touches.
         */
        public void onItemClick(View v) {
        }

        public boolean onItemLongClick(View v) {
            return false;
        }

        public boolean onItemTouch(View v, MotionEvent event) {
            return false;
        }
    }
}
