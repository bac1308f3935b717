/*
 * Shows a flat list of ThemeItem entries in a RecyclerView, one MaterialThemeItemView per entry.
 * Each bind passes a view its item and the select-mode flag and attaches one shared cover-click
 * listener. That listener reads the clicked view's adapter position and reports the matching item
 * to the OnItemClickListener, if one is set.
 */
package cn.garmevio.store.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.MaterialMgr2.ThemeItem;

import java.util.ArrayList;

import material.store.ui.MaterialThemeItemView;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
    @NonNull
    private final ArrayList<ThemeItem> items = new ArrayList<>();
    private boolean selectMode;
    @Nullable
    private OnItemClickListener listener;

    public ThemeAdapter(@NonNull ArrayList<ThemeItem> items) {
        this.items.addAll(items);
    }

    public void setListener(@Nullable OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position) {
        holder.themeView.bindTheme(items.get(position), selectMode);
        // One shared listener for all views; it reads the position at click time, so recycled
        // views report their current row.
        holder.themeView.setOnCoverClickListener(coverClickListener);
    }

    public void setSelectMode(boolean isSelectMode) {
        this.selectMode = isSelectMode;
        // Every row shows the flag, so all rows are rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not read; all rows use the same view class.
        MaterialThemeItemView themeItemView = new MaterialThemeItemView(parent.getContext());
        return new ThemeViewHolder(themeItemView);
    }

    private MaterialThemeItemView.OnCoverClickListener coverClickListener = new MaterialThemeItemView.OnCoverClickListener() {
        @Override
        public void onClick(View view) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Views not laid out by a RecyclerView carry no adapter position, so their clicks are
            // ignored.
            if (!(layoutParams instanceof RecyclerView.LayoutParams)) {
                return;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) layoutParams;
            // The adapter position is used directly as the index, so position 2 reports
            // items.get(2). A view with no position gives -1 and fails the range check.
            int position = lp.getViewAdapterPosition();
            if (position >= 0 && position < items.size() && listener != null) {
                listener.onItemClick(view, position, items.get(position));
            }
        }
    };

    static class ThemeViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        MaterialThemeItemView themeView;

        ThemeViewHolder(@NonNull MaterialThemeItemView view) {
            super(view);
            themeView = view;
        }
    }

    /**
     * Receives the clicked view, its adapter position and the item at that position.
     */
    public interface OnItemClickListener {
        void onItemClick(@NonNull View view, int position, @NonNull ThemeItem item);
    }
}
