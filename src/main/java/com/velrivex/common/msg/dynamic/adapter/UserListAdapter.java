/*
 * Feeds a list of UserInfo to an AdapterView as item_dynamic_user_list rows showing avatar,
 * nickname, signature and KOL/VIP badges. getView inflates a row only when no view is offered for
 * reuse and keeps a MyViewHolder in the view's tag. It then hands the holder to bindUser, which
 * fills the views and sets a click that opens TaZoneActivity for that user. MyViewHolder extends
 * RecyclerView.ViewHolder only to hold itemView and its Butter Knife fields.
 */
package com.velrivex.common.msg.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.minepage.ta.TaZoneActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class UserListAdapter extends BaseAdapter {

    private Context context;
    private List<UserInfo> users;

    public UserListAdapter(Context context, List<UserInfo> users) {
        this.context = context;
        this.users = users;

    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so no position is requested for it.
        return this.users == null ? 0 : this.users.size();
    }

    @Override
    public Object getItem(int position) {
        return this.users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so an id follows the position, not the user, when
        // the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MyViewHolder holder;
        // A new row is inflated and its holder stored as the tag. A reused view gives its holder
        // back from the tag, so any view reaching the else branch must have come from this method.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(LayoutRes.item_dynamic_user_list, parent, false);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        bindUser(holder, this.users.get(position), position);

        return convertView;
    }

    private void bindUser(MyViewHolder holder, final UserInfo data, final int position) {
        // Returns without touching the row for a null user, so a reused row then keeps the
        // previous user's content.
        if (data == null || holder == null) {
            return;
        }

        Glide.with(this.context).load(data.avatar).into(holder.mAvatarCircleImageView);

        holder.mNicknameTextView.setText(data.nickname);

        holder.mContentTextView.setText(data.signature);

        //现在用户是否是KOL
        if (data.user_idents != null) {
            // The KOL badge shows for any nonzero kol and is hidden both when kol is 0 and when
            // user_idents is null.
            if (data.user_idents.kol != 0) {
                holder.mKolImageView.setVisibility(View.VISIBLE);
            } else {
                holder.mKolImageView.setVisibility(View.GONE);
            }

        } else {
            holder.mKolImageView.setVisibility(View.GONE);
        }

        // The VIP badge shows only when is_vip is exactly 1; any other value hides it.
        if (data.is_vip == 1) {
            holder.mVipImageView.setVisibility(View.VISIBLE);
        } else {
            holder.mVipImageView.setVisibility(View.GONE);
        }


        // The listener looks up users at position when clicked instead of using data. It sends a
        // new UserInfo holding only user_id, avatar and nickname to TaZoneActivity.launchForResult
        // with request code 1.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserInfo info = new UserInfo();
                info.user_id = UserListAdapter.this.users.get(position).user_id;
                info.avatar = UserListAdapter.this.users.get(position).avatar;
                info.nickname = UserListAdapter.this.users.get(position).nickname;

                TaZoneActivity.launchForResult(context, info, 1);

            }
        });
    }

    /**
     * Holds the six row views filled in by ButterKnife.bind; extending RecyclerView.ViewHolder
     * supplies the itemView field used for the click listener.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(ViewIds.avatar_circle_image_view)
        CircleImageView mAvatarCircleImageView;
        @BindView(ViewIds.kol_image_view)
        ImageView mKolImageView;
        @BindView(ViewIds.vip_image_view)
        ImageView mVipImageView;
        @BindView(ViewIds.nickname_text_view)
        TextView mNicknameTextView;
        @BindView(ViewIds.content_text_view)
        TextView mContentTextView;
        @BindView(ViewIds.avatar_frame_layout)
        FrameLayout mAvatarFrameLayout;

        MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
