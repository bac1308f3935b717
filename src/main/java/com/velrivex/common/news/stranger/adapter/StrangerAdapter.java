/*
 * Supplies list rows for stranger message items: an avatar loaded through Glide, a nickname,
 * content, a time and an unread badge. getView reuses a recycled row when one is passed in and
 * takes its ViewHolder from the view tag. Otherwise it inflates item_stranger and binds a new
 * holder. It then fills every field from the item at that position, so no value from a recycled
 * row's earlier item survives.
 */
package com.velrivex.common.news.stranger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.news.StrangerItemBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class StrangerAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null, in which case getCount reports no rows. The list is kept by reference, so later
     * changes to it are what getView reads.
     */
    private List<StrangerItemBean> items;

    public StrangerAdapter(Context context, List<StrangerItemBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so an item's ID changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 9527;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_stranger, parent, false);
            viewHolder = new ViewHolder(convertView);
            // Storing the holder in the tag lets the else branch recover it from a recycled row
            // without looking the views up again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 头像
        Glide.with(context).load(items.get(position).getAvatar())
                .dontAnimate()
                .placeholder(R.drawable.avatar_default)
                .into(viewHolder.mAvatarImageView);
        // 昵称
        viewHolder.mNicknameTextView.setText(items.get(position).getUserName());
        // 内容
        viewHolder.mContentTextView.setText(items.get(position).getContent());
        // 时间
        viewHolder.mTimeTextView.setText(items.get(position).getTime());
        // 未读数
        if (items.get(position).getUnreadCount() > 0) {
            // The badge shows the exact count, e.g. 7 gives "7". Zero or a negative count goes to
            // the else branch.
            viewHolder.mUnreadTextView.setVisibility(View.VISIBLE);
            viewHolder.mUnreadTextView.setText(String.valueOf(items.get(position).getUnreadCount()));
        } else {
            // GONE removes the badge from layout. The visibility is set on every bind because a
            // recycled row may still show a previous item's badge.
            viewHolder.mUnreadTextView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds one row's views. The constructor binds the annotated fields from the inflated row
     * through ButterKnife.
     */
    static class ViewHolder {
        @BindView(R.id.avatar_image_view)
        CircleImageView mAvatarImageView;
        @BindView(R.id.nickname_text_view)
        TextView mNicknameTextView;
        @BindView(R.id.content_text_view)
        TextView mContentTextView;
        @BindView(R.id.time_text_view)
        TextView mTimeTextView;
        @BindView(R.id.unread_text_view)
        TextView mUnreadTextView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
