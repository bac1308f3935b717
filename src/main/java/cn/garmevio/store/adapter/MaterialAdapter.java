/*
 * Shows a list of typed theme-item sections in a RecyclerView, one MaterialSectionView per entry,
 * each built with the shared PaymentSite config. The adapter keeps its own list, and each bind
 * hands a view its section and the current select-mode flag. All views share one more-click
 * listener. At click time that listener maps the clicked item view back to a section through its
 * layout params and passes it to the registered OnItemClickListener.
 */
package cn.garmevio.store.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.payment.site.PaymentSite;

import cn.garmevio.MaterialMgr2.ThemeItem;
import cn.garmevio.MaterialMgr2.TypedList;

import java.util.ArrayList;

import material.store.ui.MaterialSectionView;

public class MaterialAdapter extends RecyclerView.Adapter<MaterialAdapter.MaterialViewHolder> {
    @NonNull
    private final ArrayList<TypedList<ThemeItem>> items = new ArrayList<>();
    @NonNull
    private final PaymentSite config;
    private boolean selectMode;
    private OnItemClickListener listener;

    public MaterialAdapter(@NonNull PaymentSite config, @NonNull ArrayList<TypedList<ThemeItem>> items) {
        this.config = config;
        this.items.addAll(items);
    }

    @Override
    public void onBindViewHolder(@NonNull MaterialViewHolder holder, int position) {
        // Select mode is pushed on every bind, which is why setSelectMode must rebind all rows for
        // the flag to show.
        holder.materialView.setData(items.get(position), selectMode);
        // The same listener instance goes to every view and works out the position when the click
        // happens, so a recycled view never reports a stale position.
        holder.materialView.setOnClickMoreListener(clickMoreListener);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(@NonNull ArrayList<TypedList<ThemeItem>> items) {
        // Replaces the contents in place without notifying observers, so rows on screen change
        // only after a later notify call.
        this.items.clear();
        this.items.addAll(items);
    }

    public void setSelectMode(boolean isSelectMode) {
        this.selectMode = isSelectMode;
        // Every row shows the flag, so the whole data set is rebound rather than single rows.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public MaterialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not read; every row uses the same view class and the same config.
        MaterialSectionView sectionView = new MaterialSectionView(parent.getContext(), config);
        return new MaterialViewHolder(sectionView);
    }

    private MaterialSectionView.OnMoreClickListener clickMoreListener = new MaterialSectionView.OnMoreClickListener() {
        @Override
        public void onMoreClick(@NonNull View view) {
            // 此处的 view 为列表的 itemView
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Only views laid out by a RecyclerView carry these params; a click from any other
            // view is ignored.
            if (!(layoutParams instanceof RecyclerView.LayoutParams)) {
                return;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) layoutParams;
            // The adapter position is shifted down by one before indexing. For example, adapter
            // position 3 selects items index 2, and position 0 gives -1, which the range check
            // below drops.
            int position = lp.getViewAdapterPosition() - 1;
            // The click is dropped when no listener is set or the shifted index falls outside the
            // list.
            if (position >= 0 && position < items.size() && listener != null) {
                listener.onItemClick(view, position, items.get(position));
            }
        }
    };

    static class MaterialViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        MaterialSectionView materialView;

        MaterialViewHolder(@NonNull MaterialSectionView view) {
            super(view);
            materialView = view;
        }
    }

    /**
     * Receives the clicked item view, the shifted index and the section at that index.
     */
    public interface OnItemClickListener {
        void onItemClick(@NonNull View view, int position, @NonNull TypedList<ThemeItem> item);
    }
}
