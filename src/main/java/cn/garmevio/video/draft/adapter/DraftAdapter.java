/*
 * Binds a list of DraftItemInfo drafts into a RecyclerView grid, showing each draft's cover,
 * segment count, duration, a selection mask and checkbox, and a red dot on the first cell. The
 * caller hands over the list with setItems and switches between browsing and multi-select with
 * setSelectMode; that call and selectAll rebind every cell. In browsing mode a tap reports the
 * position through ItemListener.onItemClick. In select mode a tap toggles the cell in place,
 * writes the new state back to its item's mSelect and reports it through onSelectChanged.
 */
package cn.garmevio.video.draft.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.system.SettingsStorage;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.draft.bean.DraftItemInfo;
import cn.garmevio.video.draft.bean.DraftOrderData;
import cn.garmevio.video.videotext.RoundRectDrawable;

import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DraftAdapter extends RecyclerView.Adapter<DraftAdapter.GridViewHolder> {
    private Context context;
    /**
     * Shared with the caller by reference: setItems keeps the passed list, and selection changes
     * made here write mSelect into those same objects.
     */
    private ArrayList<DraftItemInfo> items;
    private ItemListener listener;
    /**
     * False until setSelectMode(true); it decides both checkbox visibility and what a tap does.
     */
    private boolean selectMode = false;

    public DraftAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull GridViewHolder holder, int position) {
        // The selection look is taken from the item's mSelect on every bind, so a recycled holder
        // is reset to the right state; alpha 0x66 is 102 of 255, about a 40% black overlay.
        DraftItemInfo itemInfo = items.get(position);
        if (itemInfo.mSelect){
            holder.maskLayout.setBackgroundColor(Color.argb(0x66, 0x00, 0x00, 0x00));
            holder.checkBox.setSelected(true);
        }
        else {
            holder.maskLayout.setBackgroundColor(Color.TRANSPARENT);
            holder.checkBox.setSelected(false);
        }
        DraftOrderData data = itemInfo.mData;

        // The red dot shows only outside select mode, only at position 0, and only when
        // SettingsStorage.isAbsent for "DRAFT_HOT_TIP" returns false; every other case hides it so
        // a recycled view does not keep it.
        if (!selectMode && !SettingsStorage.isAbsent(context, "DRAFT_HOT_TIP") && position == 0){
            holder.redDot.setVisibility(View.VISIBLE);
        }
        else{
            holder.redDot.setVisibility(View.GONE);
        }

        // The click handler reads this tag to learn which item the holder currently shows.
        holder.itemView.setTag(position);
        // getVideosSize returns 0 when the draft has no path list, so the segment text is
        // formatted with 0 in that case.
        holder.segmentView.setText(context.getResources().getString(R.string.camera_segment_tip, data.getVideosSize()));
        long duration = data.getDuration();
        // Duration is divided by 1000.0 and printed with one decimal place, e.g. 12345 becomes
        // 12.345 and shows as "12.3s".
        DecimalFormat format = new DecimalFormat("#.0");
        holder.timeView.setText(format.format(duration/1000.0) + "s");
        if(selectMode){
            holder.checkBox.setVisibility(View.VISIBLE);
        }
        else {
            holder.checkBox.setVisibility(View.GONE);
        }
        Glide.with(context).load(data.getCoverPath()).into(holder.thumbView);
    }

    /**
     * Only stores the reference and does not notify; call setSelectMode, selectAll or a notify
     * method afterwards to redraw.
     */
    public void setItems(ArrayList<DraftItemInfo> items) {
        this.items = items;
    }

    /**
     * Sets mSelect on every item to the given value, then rebinds all cells; with no list set it
     * returns before notifying.
     */
    public void selectAll(boolean select){
        if (select){
            if (items == null){
                return;
            }
            for (DraftItemInfo item : items) {
                item.mSelect = true;
            }
        }
        else {
            if (items == null){
                return;
            }
            for (DraftItemInfo item : items) {
                item.mSelect = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Rebinds all cells so checkboxes show or hide and the red-dot rule is checked again.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns 0 before setItems is called, so onBindViewHolder never reads a null list.
        return items != null ? items.size() : 0;
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.draft_grid_item, null);
        return new GridViewHolder(view);
    }

    public void setItemListener(ItemListener listener){
        this.listener = listener;
    }

    /**
     * Inner, not static, so its click handler reads the adapter's selectMode, items and listener
     * at the moment of the tap.
     */
    class GridViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbView;
        private ImageView checkBox;
        private TextView timeView;
        private TextView segmentView;
        private LinearLayout maskLayout;
        private View redDot;
        public GridViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.draft_thumb);
            checkBox = itemView.findViewById(R.id.draft_checkbox);
            timeView = itemView.findViewById(R.id.draft_time);
            segmentView = itemView.findViewById(R.id.draft_segment);
            maskLayout = itemView.findViewById(R.id.draft_mask);
            redDot = itemView.findViewById(R.id.draft_red);

            // Red background for the dot, built as a RoundRectDrawable with
            // ScreenUtils2.scalePx(26).
            redDot.setBackground(new RoundRectDrawable(Color.RED, ScreenUtils2.scalePx(26)));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectMode){
                        // Toggles the checkbox and mask directly instead of rebinding, so only
                        // this cell changes on screen.
                        checkBox.setSelected(!checkBox.isSelected());
                        if (checkBox.isSelected()){
                            maskLayout.setBackgroundColor(Color.argb(0x66, 0x00, 0x00, 0x00));
                        }
                        else {
                            maskLayout.setBackgroundColor(Color.TRANSPARENT);
                        }
                        int pos = (int) itemView.getTag();
                        // The bounds check keeps an out-of-range tag from indexing the list; the
                        // listener is still told of the change with that position.
                        if (pos >= 0 && pos < items.size()){
                            items.get((int) itemView.getTag()).mSelect = checkBox.isSelected();
                        }
                        if (listener != null) {
                            listener.onSelectChanged(checkBox.isSelected(), pos);
                        }
                    }
                    else {
                        if (listener != null) {
                            listener.onItemClick((int) itemView.getTag());
                        }
                    }

                }
            });
        }
    }

    /**
     * Callbacks for a cell tap: onItemClick outside select mode, onSelectChanged with the new
     * state and position in select mode.
     */
    public interface ItemListener{
        void onItemClick(int position);
        void onSelectChanged(boolean select, int position);
    }
}
