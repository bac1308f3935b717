/*
 * Binds each GiftDetail to a cell and marks the one whose index equals mCheckedItemGifts. The
 * owner changes the mark through setCheckedItemGifts, which rebinds every cell. Clicks carry the
 * adapter itself and the cell's current position, so the listener can look up the gift and call
 * back into this adapter.
 */
package com.elnenor.socialitylib.chat.emotiongifts.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.chatmodel.IMChatGiftsModel;
import com.elnenor.socialitylib.chat.emotiongifts.listener.OnEmotionClickItemListener;

import java.util.ArrayList;

/**
 * One page of gifts: each cell shows the gift's picture, name and price; the chosen cell is
 * marked. Taps and long presses go to the listener with the cell's position.
 */
public class GiftsFactoryAdapter extends RecyclerView.Adapter<GiftsFactoryAdapter.ViewHolder> {

    private final Context mContext;
    private final ArrayList<IMChatGiftsModel.GiftDetail> mData;
    /**
     * Index into mData of the marked cell; an index outside the list marks none.
     */
    private int mCheckedItemGifts;
    private OnEmotionClickItemListener mListener;

    public GiftsFactoryAdapter(Context context, ArrayList<IMChatGiftsModel.GiftDetail> data, int checkedItemGifts) {
        mContext = context;
        mData = data;
        mCheckedItemGifts = checkedItemGifts;
    }

    public void setOnEmotionClickItemListener(OnEmotionClickItemListener listener) {
        mListener = listener;
    }

    public void setCheckedItemGifts(int checkedItemGifts) {
        mCheckedItemGifts = checkedItemGifts;
        // A full rebind is needed because the previously marked position is not kept, so its cell
        // must be redrawn unmarked.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.social_item_gift, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        IMChatGiftsModel.GiftDetail gift = mData.get(position);
        // Loading into the same ImageView replaces a pending load on a recycled cell.
        Glide.with(mContext).load(gift.cover_img_url).into(holder.ivCover);
        holder.tvTitle.setText(gift.title);
        holder.tvPrice.setText(gift.price);
        // Set on every bind because a recycled view keeps its old selected state; the layout's
        // selector draws the mark.
        holder.itemView.setSelected(position == mCheckedItemGifts);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read at tap time, so it is right even if items moved after
                    // binding; it is -1 while the cell is being removed.
                    mListener.onItemClick(GiftsFactoryAdapter.this, v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onItemLongClick(GiftsFactoryAdapter.this, v, holder.getAdapterPosition());
                }
                // Consuming the long press keeps a tap from also firing.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCover;
        TextView tvTitle;
        TextView tvPrice;

        ViewHolder(View itemView) {
            super(itemView);
            ivCover = (ImageView) itemView.findViewById(R.id.iv_giftCover);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_giftTitle);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_giftPrice);
        }
    }
}
