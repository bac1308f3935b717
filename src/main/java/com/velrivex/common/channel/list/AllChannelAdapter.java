/*
 * Adapts the shared channel list to RecyclerView rows, one ChannelItemHolder per channel. It keeps
 * the caller's list reference and reads size and items from it on each call, so the owner's
 * changes appear once it sends a notify call.
 */
package com.velrivex.common.channel.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;

import com.velrivex.common.bean.channel.ChannelInfo;

import java.util.List;

public class AllChannelAdapter extends RecyclerView.Adapter {

    private List<ChannelInfo> channels;
    private Context context;

    public AllChannelAdapter(Context context, List<ChannelInfo> channels) {
        this.context = context;
        this.channels = channels;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChannelItemHolder) {
            ChannelItemHolder channelHolder = (ChannelItemHolder) holder;
            channelHolder.bind(channels.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the inflater does not apply the layout params of the XML
        // root.
        return new ChannelItemHolder(LayoutInflater.from(context).inflate(LayoutRes.channel_item, null));
    }

}
