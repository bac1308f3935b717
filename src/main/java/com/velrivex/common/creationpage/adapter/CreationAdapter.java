/*
 * Feeds a RecyclerView three view types: position 0 is a CreationHeadView, the last position is a
 * CreationFootView, and each position between shows one CreationDataNew inside an inflated
 * container. getItemCount adds two rows for head and foot, so even null or empty data still shows
 * both. The adapter keeps the head and foot views it builds so callers can reach them later.
 * setCallback forwards to a head that already exists, and onCreateViewHolder applies a stored
 * callback to a head built afterwards, so either call order works.
 */
package com.velrivex.common.creationpage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.bean.creation.CreationDataNew;
import com.velrivex.framework.DataCallback;

import java.util.ArrayList;

/**
 * 最外层的适配器。使用多类型布局：顶部为头部视图，中间为创作条目，底部为尾部视图。
 */
public class CreationAdapter extends RecyclerView.Adapter {
    /**
     * Data rows sit one position after their index, because position 0 is taken by the head.
     */
    ArrayList<CreationDataNew> data;
    DataCallback callback;
    public CreationHeadView headView;
    public CreationFootView footView;

    /**
     * Does nothing until onCreateViewHolder has built the head view.
     */
    public void resetHeadView() {
        if(headView != null){
            headView.refreshDrafts();
        }
    }
    public void setCallback(DataCallback callback){
        this.callback = callback;
        if(headView != null) headView.setCallback(callback);
    }
    public void setData(ArrayList<CreationDataNew> data){
        this.data = data;
    }

    @Override
    public int getItemCount() {
        // Example: three items give 5 rows, with the head at 0, items at 1 to 3 and the foot at 4.
        return 2+(data != null && data.size() > 0 ? data.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;//头部
        } else {
            // With no data the count is 2, so position 1 is the foot and no item rows exist.
            if (position+1 == getItemCount()){
                return 3;//底部
            } else {
                return 2;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Only item rows bind data here; head and foot fill themselves. Position minus one turns
        // the adapter position into a data index, so position 1 reads data[0].
        if (holder instanceof ItemViewHolder && (data != null && data.size() > 0)) {

            ItemViewHolder h = (ItemViewHolder) holder;
            h.item.setData(data.get(position-1));

        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // Each new head holder replaces the stored headView, so resetHeadView and setCallback
            // act on the most recently created head.
            headView = new CreationHeadView(parent.getContext());
            if(callback != null)
                headView.setCallback(callback);
            headView.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new HeadViewHolder(headView);
        }else if(viewType == 3) {
            footView = new CreationFootView(parent.getContext());
            return new FootViewHolder(footView);
        } else {
            LinearLayout itemView = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(LayoutRes.layout_creation_item_container, parent,false);
            return new ItemViewHolder(itemView);
        }
    }

    class HeadViewHolder extends RecyclerView.ViewHolder{
        CreationHeadView headView;
        public HeadViewHolder(@NonNull View itemView) {
            super(itemView);
            headView = (CreationHeadView)itemView;
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{
        CreationItem item;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(ViewIds.creation_item);
        }
    }

    class FootViewHolder extends RecyclerView.ViewHolder{
        CreationFootView footView;
        public FootViewHolder(@NonNull View itemView) {
            super(itemView);
            footView = (CreationFootView)itemView;
        }
    }
}
