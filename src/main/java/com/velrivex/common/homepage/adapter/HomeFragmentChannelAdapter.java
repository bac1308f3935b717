/*
 * RecyclerView adapter over a list of follow entries. Binding applies only to FollowViewHolder
 * instances, which load each entry's cover with Glide at 100 by 100 and set its title.
 */
package com.velrivex.common.homepage.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.home.FollowData;

import java.util.ArrayList;
import java.util.List;

/**
 * getItemCount reads follows directly; follows starts as an empty list.
 */
public class HomeFragmentChannelAdapter extends RecyclerView.Adapter {

    private List<FollowData.FollowInfo> follows = new ArrayList<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public int getItemCount() {
        return follows.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof FollowViewHolder) {
            ((FollowViewHolder) holder).bind(follows.get(position));
        }
    }

    private static class FollowViewHolder extends RecyclerView.ViewHolder {

        private ImageView cover;
        private TextView title;
        private Context context;

        protected FollowViewHolder() {
            super(null);
        }

        public void bind(FollowData.FollowInfo data) {
            // A null entry leaves the holder's views showing whatever they held before.
            if (data == null) {
                return;
            }
            // override makes Glide size the cover to 100 by 100 pixels before placing it in the
            // image view.
            Glide.with(context).load(data.cover_img_url).override(100, 100).into(cover);
            title.setText(data.title);
        }
    }
}
