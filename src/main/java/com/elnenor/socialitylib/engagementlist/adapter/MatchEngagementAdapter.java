/*
 * Binds each UserInfo of a caller-owned list to one inflated row. Glide loads the avatar, the name
 * is set, and the unread view is only shown or hidden, never given text. The list is kept by
 * reference, so the caller changes it and then notifies the adapter; a null list shows no rows.
 * Taps go to the single listener set through setOnWaitEngagementItemClickListener.
 */
package com.elnenor.socialitylib.engagementlist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.engagemntmodel.EngagementListModel;

import java.util.ArrayList;

/**
 * The row of matches still waiting for a first message: avatar, name and a dot while a message
 * of theirs is unread. A tap hands the row's view and position to the listener.
 */
public class MatchEngagementAdapter extends RecyclerView.Adapter<MatchEngagementAdapter.ViewHolder> {

    public interface OnWaitEngagementItemClickListener {
        void onClick(View view, int position);
    }

    private final Context mContext;
    private final ArrayList<EngagementListModel.UserInfo> mDataList;
    private OnWaitEngagementItemClickListener mListener;

    public MatchEngagementAdapter(Context context, ArrayList<EngagementListModel.UserInfo> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    public void setOnWaitEngagementItemClickListener(OnWaitEngagementItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.social_item_match_engagement, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        EngagementListModel.UserInfo userInfo = mDataList.get(position);
        Glide.with(mContext).load(userInfo.user_icon).into(holder.ivAvatar);
        holder.tvNickName.setText(userInfo.nick_name);
        // Both branches are set because a recycled holder keeps the previous row's visibility;
        // GONE also frees the dot's space.
        holder.tvUnread.setVisibility(userInfo.unreadCount > 0 ? View.VISIBLE : View.GONE);
        // A fresh listener is set on every bind. It reads getAdapterPosition() at tap time, not
        // the bound position, so a row moved since binding reports where it is now, or -1 while it
        // is being removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (mListener != null) {
                    mListener.onClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Looks up the row's views once, so binds do not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvNickName;
        TextView tvUnread;

        ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_matchAvatar);
            tvNickName = (TextView) itemView.findViewById(R.id.tv_matchNickName);
            tvUnread = (TextView) itemView.findViewById(R.id.tv_matchUnread);
        }
    }
}
