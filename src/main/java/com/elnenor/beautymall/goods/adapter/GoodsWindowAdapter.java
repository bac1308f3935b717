/*
 * Lists showcase goods for management, with a check box on each row for selecting goods. Selection
 * state lives in the static map GoodsCheck.checkSatates, keyed by adapter position. Binding
 * creates an unchecked entry the first time a position is shown, the check box writes into that
 * entry, and setData clears the map together with the list. While check boxes are shown, tapping a
 * row toggles its box instead of reporting a click.
 */
package com.elnenor.beautymall.goods.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.elnenor.beautymall.DrawableRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.adapters.BaseRecyclerAdapter2;
import com.elnenor.beautymall.adapters.ItemViewHolder;
import com.elnenor.beautymall.goods.bean.GoodsCheck;
import com.elnenor.beautymall.goods.bean.ManageGoodsBean;
import com.elnenor.beautymall.goods.utils.DecimalsUtils;
import com.elnenor.beautymall.goods.views.RoundImageTransform;

import java.util.ArrayList;
import java.util.List;

import cn.garmevio.interphoto2.R;

/**
 * 管理橱窗商品的列表：管理模式下每行有勾选框，勾选状态按位置记在 GoodsCheck.checkSatates 里
 */
public class GoodsWindowAdapter extends BaseRecyclerAdapter2<ItemViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, ManageGoodsBean.DataBeanX.DataBean dataBean);
    }

    public interface OnItemCheckedListener {
        void onItemCheckedChanged(int position, CompoundButton buttonView, boolean isChecked);
    }

    private final Context context;
    private final LayoutInflater inflater;
    private final List<ManageGoodsBean.DataBeanX.DataBean> goodsList = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnItemCheckedListener itemCheckedListener;
    private int totalCount;
    /**
     * Either this flag or showCheckBox shows the check boxes and switches row taps to toggling.
     */
    private boolean editMode;
    private boolean showCheckBox;

    public GoodsWindowAdapter(Context context, List<ManageGoodsBean.DataBeanX.DataBean> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (list != null) {
            goodsList.addAll(list);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemCheckedListener(OnItemCheckedListener listener) {
        itemCheckedListener = listener;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setShowCheckBox(boolean showCheckBox) {
        // Unlike setEditMode this does not refresh, so the new value takes effect only when rows
        // are bound again.
        this.showCheckBox = showCheckBox;
    }

    public void setData(List<ManageGoodsBean.DataBeanX.DataBean> list) {
        goodsList.clear();
        // Positions are about to be reused for new goods, so the old selections are dropped with
        // the list.
        GoodsCheck.checkSatates.clear();
        if (list != null) {
            goodsList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<ManageGoodsBean.DataBeanX.DataBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Appended rows take new positions, so existing selection entries still match their goods
        // and are kept.
        int start = goodsList.size();
        goodsList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so no view type is needed.
        return ItemViewHolder.create(inflater.inflate(R.layout.layout_manage_goods_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
        final ManageGoodsBean.DataBeanX.DataBean bean = goodsList.get(position);
        ImageView picView = holder.getView(IdRes2.item_pic);
        TextView titleView = holder.getView(IdRes2.item_title);
        TextView priceView = holder.getView(IdRes2.item_price);
        final CheckBox checkBox = holder.getView(IdRes2.checkbox_manage);
        if (!TextUtils.isEmpty(bean.getGoodsIconUrl())) {
            Glide.with(context).load(bean.getGoodsIconUrl()).placeholder(DrawableRes2.image_shape)
                    .transform(new RoundImageTransform(context, 5)).into(picView);
        } else {
            Glide.with(context).clear(picView);
            picView.setImageResource(DrawableRes2.image_shape);
        }
        titleView.setText(bean.getGoodsName());
        priceView.setText("¥" + DecimalsUtils.dealMoney(bean.getGoodsPrice()));

        // This adapter adds an entry the first time a position is bound; the new entry records the
        // goods' seqId and goodsId, unchecked.
        GoodsCheck.WindowGoods state = GoodsCheck.checkSatates.get(position);
        if (state == null) {
            state = new GoodsCheck.WindowGoods(bean.getSeqId(), bean.getGoodsId(), false);
            GoodsCheck.checkSatates.put(position, state);
        }
        // Detaches the recycled holder's old listener first; otherwise setChecked would fire it
        // and write this row's state into the position that holder showed before.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(state.isChecked());
        checkBox.setVisibility(showCheckBox || editMode ? View.VISIBLE : View.GONE);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Looked up again on each change because setData may have cleared the map since
                // this row was bound; a missing entry is skipped.
                GoodsCheck.WindowGoods goods = GoodsCheck.checkSatates.get(position);
                if (goods != null) {
                    goods.setChecked(isChecked);
                }
                if (itemCheckedListener != null) {
                    itemCheckedListener.onItemCheckedChanged(position, buttonView, isChecked);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showCheckBox || editMode) {
                    // Toggling goes through the check box, so its listener updates the state and
                    // notifies itemCheckedListener just as a direct tap would; the brief pressed
                    // state gives touch feedback.
                    checkBox.setPressed(true);
                    checkBox.toggle();
                    checkBox.setPressed(false);
                } else if (itemClickListener != null) {
                    // Outside selection mode the tap is reported with the position and its goods.
                    itemClickListener.onItemClick(position, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return goodsList.size();
    }
}
