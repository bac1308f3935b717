/*
 * Fills one article tile with a cover image and author avatar loaded through Glide, plus the
 * article text and the author's nickname. The views are looked up once in the constructor and
 * reused on each bind as RecyclerView recycles the holder.
 */
package com.velrivex.common.channel.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.ViewIds;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.ctrls.RoundedImageView;

public class ItemOpusHolder extends RecyclerView.ViewHolder {

    private Context context;

    private ImageView coverImage;
    private RoundedImageView avatarView;
    private TextView contentText;
    private TextView nicknameText;

    public ItemOpusHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();

        coverImage = (ImageView) itemView.findViewById(ViewIds.channel_item_opus_image);
        avatarView = (RoundedImageView) itemView.findViewById(ViewIds.channel_item_opus_avatar);
        contentText = (TextView) itemView.findViewById(ViewIds.channel_item_opus_content);
        nicknameText = (TextView) itemView.findViewById(ViewIds.channel_item_opus_name);
    }

    public void bind(ArticleDetailInfo article) {
        // A null article returns early and keeps the previous contents of a recycled tile.
        if (article == null) return;

        Glide.with(context).load(article.cover_img_url).into(coverImage);
        // Glide.with(context) ties these image loads to the lifecycle of the context the item view
        // was created with.
        Glide.with(context).load(article.user_info.avatar).into(avatarView);
        contentText.setText(article.content);
        nicknameText.setText(article.user_info.nickname);
    }
}
