/*
 * Shows at most pageSize child items of a creation entry, optionally followed by one load-more
 * footer row whose arrow icon can be rotated. Callers set data, page size and the footer flag;
 * these setters do not notify the RecyclerView, so the caller must refresh it afterwards. A tap on
 * an item passes its link_url to the LinkClickListener.
 */
package com.velrivex.common.creationpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.bean.creation.CreationDataNew;
import com.velrivex.common.creationpage.util.LinkClickListener;

import java.util.ArrayList;

public class CreationChildListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Default cap of 5 visible items; items past the cap are never bound.
     */
    int pageSize = 5;
    private LinkClickListener listener;
    private ArrayList<CreationDataNew.CreationChildListItemInfo> items;
    private Context context;
    /**
     * Set when the footer holder is created and null until then, so updateLoadMoreIcon does
     * nothing before the footer exists.
     */
    LoadMoreViewHolder loadMoreHolder;
    boolean showLoadMore = false;

    public CreationChildListAdapter(Context context){
        this.context = context;
    }

    public void setOnItemClickListener(LinkClickListener listener){
        this.listener = listener;
    }

    public void setData(ArrayList<CreationDataNew.CreationChildListItemInfo> items){
        this.items = items;
    }

    public void setShowLoadMore(boolean show){
        this.showLoadMore = show;
    }

    public void setPageSize(int size){
        pageSize = size;
    }

    public void updateLoadMoreIcon(boolean up){
        if(loadMoreHolder != null && showLoadMore){
            // Rotation 0 when up and 180 otherwise, so one icon points either way.
            loadMoreHolder.loadMoreIcon.setRotation(up ? 0 : 180);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        // View type 2 is the footer; every other row keeps the base adapter's default type.
        if(viewType == 2){
            View view = LayoutInflater.from(context).inflate(LayoutRes.creation_item_footer,parent,false);
            holder = loadMoreHolder = new LoadMoreViewHolder(view);
            return holder;
        }
        View view = LayoutInflater.from(context).inflate(LayoutRes.creation_recomment_item,null);
        holder = new CreationChildListViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder
                                             holder, int position) {

        if(holder instanceof CreationChildListViewHolder){
            if(items != null){
                // Position indexes items directly, since the footer, if shown, is the last row and
                // never reaches this branch.
                final CreationDataNew.CreationChildListItemInfo info = items.get(position);
                CreationChildListViewHolder h = ((CreationChildListViewHolder)holder);
                h.bind(info);
                h.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so one set after binding still
                        // applies.
                        if(listener != null){
                            listener.onLinkClick(info.link_url);
                        }
                    }
                });
            }

        }
    }

    @Override
    public int getItemCount() {
        int ct = 0;
        if(items != null && items.size() > 0){
            // Example: 8 items with pageSize 5 give 5 rows, and the footer makes 6.
            ct += (items.size() > pageSize ? pageSize : items.size());
        }
        return showLoadMore ? ct+1 : ct;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer only while showLoadMore is on; with it off, every row is
        // an item.
        if(position+1 == getItemCount() && showLoadMore){
            return 2;
        }
        return super.getItemViewType(position);
    }

    class LoadMoreViewHolder extends RecyclerView.ViewHolder{
        ImageView loadMoreIcon ;
        public LoadMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            loadMoreIcon = itemView.findViewById(ViewIds.creation_item_load_more_icon);
        }
    }

}
