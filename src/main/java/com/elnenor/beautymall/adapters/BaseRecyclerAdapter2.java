/*
 * Base for the mall's RecyclerView adapters: it stores an item-click listener, an item-action
 * listener and a footer position for subclasses. In onBindViewHolder it attaches a row click that
 * reports the row's position to the item-click listener. Subclasses that want this behaviour call
 * super.onBindViewHolder before binding their own data.
 */
package com.elnenor.beautymall.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 商城列表适配器的基类：条目点击回调、条目动作回调，以及尾部（加载更多）所在的位置。
 */
public abstract class BaseRecyclerAdapter2<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * 条目点击
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * 条目内的动作，action 由各适配器定义
     */
    public interface ItemActionListener {
        void onItemAction(int position, int action);
    }

    /**
     * 订单包裹上的按钮点击，action 由订单适配器定义
     */
    public interface OrderFragmentInterface {
        void onPackageButtonClick(View v, int position, int action);
    }

    protected OnItemClickListener onItemClickListener;
    protected ItemActionListener itemActionListener;
    /** 尾部的位置，0 表示没有尾部 */
    protected int footerPosition;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.itemActionListener = listener;
    }

    public int getFooterPosition() {
        return footerPosition;
    }

    public void setFooterPosition(int footerPosition) {
        this.footerPosition = footerPosition;
    }

    /**
     * 点击条目时把位置交给 OnItemClickListener；子类绑定数据前先调用它
     */
    @Override
    public void onBindViewHolder(final VH holder, int position) {
        // Inside an IRecyclerView the holder's adapter position counts the wrapper's header rows;
        // the listener gets the position in this adapter.
        final int offset = holder.getAdapterPosition() - position;
        // The position is read again at click time, so a row that moved after binding reports
        // where it is now. With two header rows, position 3 binds at adapter position 5, so offset
        // is 2 and a click reports 5 - 2 = 3.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition() - offset);
                }
            }
        });
    }
}
