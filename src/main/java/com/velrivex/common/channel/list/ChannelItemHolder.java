/*
 * Holds the views of one channel row and fills them from a ChannelInfo. The constructor looks up
 * the views once and gives the nested works list a horizontal layout manager. bind then loads the
 * cover with Glide, sets the title and description, and attaches a new ItemOpusAdapter for the
 * channel's article_list.
 */
package com.velrivex.common.channel.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.ViewIds;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.channel.ChannelInfo;
import com.velrivex.common.meetpage.select.HorizontalRecyclerView;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;

public class ChannelItemHolder extends RecyclerView.ViewHolder {

    private Context context;

    private ImageView coverImage;
    private TextView nameText;
    private TextView describeText;
    private TextView followButton;
    private HorizontalRecyclerView opusRecycler;

    private ItemOpusAdapter opusAdapter;

    public ChannelItemHolder(@NonNull View itemView) {
        super(itemView);

        context = itemView.getContext();

        coverImage = (ImageView) itemView.findViewById(ViewIds.channel_image);
        nameText = (TextView) itemView.findViewById(ViewIds.channel_name);
        describeText = (TextView) itemView.findViewById(ViewIds.channel_describe);
        followButton = (TextView) itemView.findViewById(ViewIds.channel_item_follow_btn);
        opusRecycler = (HorizontalRecyclerView) itemView.findViewById(ViewIds.channel_item_recycler_view);

        // The nested list scrolls sideways, and nested scrolling is turned off so it does not take
        // part in the outer vertical list's nested scrolling.
        LinearLayoutManager layoutManager = new WrapperLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        opusRecycler.setLayoutManager(layoutManager);
        opusRecycler.setNestedScrollingEnabled(false);
    }

    public void bind(ChannelInfo channel) {
        // A null channel leaves whatever a recycled holder showed before.
        if (channel == null) return;

        Glide.with(context).load(channel.cover_img_url).into(coverImage);
        nameText.setText(channel.title);
        describeText.setText(channel.describe);

        // A new adapter is made on each bind, because a recycled holder may now show another
        // channel's articles.
        opusAdapter = new ItemOpusAdapter(context, channel.article_list);
        opusRecycler.setAdapter(opusAdapter);
    }
}
