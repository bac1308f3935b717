/*
 * Joins several list adapters and single views into one BaseAdapter, as pieces laid end to end in
 * the order they were added. Each merged position is found by subtracting the counts of the
 * earlier pieces. A shared observer turns any change in an inner adapter into a change of the
 * whole list. An inactive piece counts as zero rows, so it disappears without being removed. Each
 * adapter's view types are shifted into their own range, and single views report
 * IGNORE_ITEM_VIEW_TYPE.
 */
package com.velrivex.common.mergeadapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One list adapter made of pieces shown one after another: other adapters and single views (a
 * head, a cover, a footer). A piece can be hidden and shown again with setActive.
 */
public class MergeAdapter extends BaseAdapter {

    /**
     * A piece holds either an adapter or a view; the other field is null.
     */
    private static final class Piece {
        final ListAdapter adapter;
        final View view;
        boolean active = true;

        Piece(ListAdapter adapter, View view) {
            this.adapter = adapter;
            this.view = view;
        }

        int count() {
            // An inactive piece counts 0, and a view piece counts exactly 1 row.
            if (!active) return 0;
            return adapter != null ? adapter.getCount() : 1;
        }
    }

    private final List<Piece> pieces = new ArrayList<>();
    /**
     * This single observer is registered on every added adapter, so a change in any of them
     * refreshes all merged positions.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void addAdapter(ListAdapter adapter) {
        pieces.add(new Piece(adapter, null));
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    public void addView(View view) {
        pieces.add(new Piece(null, view));
        notifyDataSetChanged();
    }

    /**
     * Only the first piece holding this exact view is removed. Adapters can't be removed here,
     * only deactivated with setActive.
     */
    public void removeView(View view) {
        for (int i = 0; i < pieces.size(); i++) {
            if (pieces.get(i).view == view) {
                pieces.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Every piece holding the view is switched. The list is notified even when nothing matched.
     */
    public void setActive(View view, boolean active) {
        for (Piece p : pieces) {
            if (p.view == view) p.active = active;
        }
        notifyDataSetChanged();
    }

    public void setActive(ListAdapter adapter, boolean active) {
        for (Piece p : pieces) {
            if (p.adapter == adapter) p.active = active;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int total = 0;
        for (Piece p : pieces) total += p.count();
        return total;
    }

    /** The piece that holds the position, and the position within it (in out[0]). */
    private Piece pieceAt(int position, int[] out) {
        // For example, with piece counts 3, 1 and 5, position 4 skips the first piece (4-3=1) and
        // the second (1-1=0), and lands on the third at 0. A position past the end gives null.
        for (Piece p : pieces) {
            int n = p.count();
            if (position < n) {
                out[0] = position;
                return p;
            }
            position -= n;
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        int[] at = new int[1];
        Piece p = pieceAt(position, at);
        if (p == null) return null;
        return p.adapter != null ? p.adapter.getItem(at[0]) : p.view;
    }

    @Override
    public long getItemId(int position) {
        // Ids are merged positions, so they change whenever an earlier piece grows, shrinks or is
        // toggled.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Counts start at 1 and adapter types start at offset 1. With adapters of 2 and 3 types
        // the result is 6, and the adapters use types 1–2 and 3–5.
        int types = 1;
        for (Piece p : pieces) {
            if (p.adapter != null) types += p.adapter.getViewTypeCount();
        }
        return types;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = new int[1];
        int offset = 1;
        for (Piece p : pieces) {
            int n = p.count();
            if (position < n) {
                if (p.adapter == null) return IGNORE_ITEM_VIEW_TYPE;
                // Here position has already been reduced to the piece's own index. A negative
                // type, such as IGNORE_ITEM_VIEW_TYPE, passes through unshifted.
                int type = p.adapter.getItemViewType(position);
                return type < 0 ? type : offset + type;
            }
            position -= n;
            // The offset grows for inactive adapters too, matching getViewTypeCount, so type
            // ranges stay fixed when pieces are toggled.
            if (p.adapter != null) offset += p.adapter.getViewTypeCount();
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Enablement differs from piece to piece, so the list must ask isEnabled for each
        // position.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int[] at = new int[1];
        Piece p = pieceAt(position, at);
        // A view piece uses the view's own enabled state.
        return p != null && (p.adapter != null ? p.adapter.isEnabled(at[0]) : p.view.isEnabled());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = new int[1];
        Piece p = pieceAt(position, at);
        if (p == null) return null;
        // A view piece always returns its one view and ignores convertView. Its type is
        // IGNORE_ITEM_VIEW_TYPE, so the list won't recycle it into another row.
        return p.adapter != null ? p.adapter.getView(at[0], convertView, parent) : p.view;
    }
}
