/*
 * Lists one channel's articles in the horizontal row inside each channel item, one ItemOpusHolder
 * per article. It stores the list it was given and reads size and items from it on each call.
 */
package com.velrivex.common.channel.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;

import com.velrivex.common.bean.ArticleDetailInfo;

import java.util.List;

public class ItemOpusAdapter extends RecyclerView.Adapter {

    private List<ArticleDetailInfo> articles;
    private Context context;

    public ItemOpusAdapter(Context context, List<ArticleDetailInfo> articles) {
        this.context = context;
        this.articles = articles;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, as the channel rows are, so the layout params of the XML
        // root are not applied.
        return new ItemOpusHolder(LayoutInflater.from(context).inflate(LayoutRes.channel_item_opus_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemOpusHolder) {
            ItemOpusHolder opusHolder = (ItemOpusHolder) holder;
            opusHolder.bind(articles.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }
}
