/*
 * Renders the activity's user list as SearchViewHolder rows and passes the current keyword so name
 * matches can be highlighted. The list is held by reference, so the activity's appends and clears
 * show once it calls notifyDataSetChanged. Row clicks go to the registered listener with the row
 * position.
 */
package com.velrivex.common.SearchPage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;

import com.velrivex.common.bean.search.SearchUserResultInfo;

import java.util.ArrayList;

class SearchAdapter extends RecyclerView.Adapter {

    private Context  context;
    private String                                         keyword;
    private ArrayList<SearchUserResultInfo.DetailUserInfo> userList;

    public SearchAdapter(Context context, ArrayList<SearchUserResultInfo.DetailUserInfo> userList) {
        this.context = context;
        this.userList = userList;
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Read at bind time, so only rows bound after this call use the new keyword.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return userList == null ? 0 : userList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof SearchViewHolder) {
            final SearchViewHolder viewHolder = (SearchViewHolder) holder;
            viewHolder.bind(userList.get(position), keyword);
            // A new click listener is set on each bind and captures that bind's position. With no
            // listener set, clicks are ignored.
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(viewHolder.itemView, position);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is a single view type, and every row is inflated from the same layout without a
        // parent.
        View view = LayoutInflater.from(context).inflate(LayoutRes.search_list_top_user_item, null);
        return new SearchViewHolder(view);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

}
