/*
 * Binds a list of ArticleDetailInfo into RecyclerView rows, each a HotUpperViewHolder inflated
 * from one layout regardless of view type. Every full bind hands the holder its article, its
 * position and the display mode fixed at construction, then the shared extras map, any share or
 * comment listener set so far, and freshly built like and click listeners. The article list is
 * kept by reference, so like changes written back here also show in the caller's list. Payload
 * binds repeat the same steps except extras, after calling updateFollowState(false). Listeners and
 * extras reach holders only during binding, so setters should run before rows bind.
 */
package com.velrivex.common.hotupper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.meetpage.holder.LikeListener;
import com.velrivex.common.vidstream.VideoListActivity;

import java.util.HashMap;
import java.util.List;

public class HotUpperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ArticleDetailInfo> articles;
    /**
     * Starts as an empty map so holders always receive a non-null extras map, even if setExtras is
     * never called.
     */
    private HashMap<String, String> extras = new HashMap<>();
    private HotUpperViewHolder.CommentClickListener actionListener;
    private HotUpperViewHolder.ShareStateListener clickListener;
    /**
     * Passed both to each new holder's constructor and to every bindArticle call.
     */
    private int displayMode;

    public HotUpperAdapter(Context context, List<ArticleDetailInfo> articles, int displayMode) {
        this.context = context;
        this.articles = articles;
        this.displayMode = displayMode;
    }

    public void setActionListener(HotUpperViewHolder.CommentClickListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setClickListener(HotUpperViewHolder.ShareStateListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setExtras(HashMap<String, String> extras) {
        // A null argument is ignored, keeping the previously set or default map.
        if (extras==null) return;
        this.extras = extras;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero rows.
        return articles!=null?articles.size():0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HotUpperViewHolder){
            ((HotUpperViewHolder) holder).bindArticle(articles.get(position),position,displayMode);
            ((HotUpperViewHolder) holder).setExtras(extras);
            // Unset listeners are skipped instead of being passed to the holder as null.
            if (clickListener!=null)
                ((HotUpperViewHolder) holder).setShareListener(clickListener);
            if (actionListener!=null)
                ((HotUpperViewHolder) holder).setCommentListener(actionListener);
            // Built anew on each bind; they look up the position when fired rather than using the
            // bound position, so later inserts or removals do not make them index a stale row.
            setLikeAndItemClickListeners((HotUpperViewHolder) holder);
        }
    }

    // Keep the list item in sync with like changes made in the holder
    private void setLikeAndItemClickListeners(final HotUpperViewHolder holder) {
        holder.setLikeListener(new LikeListener() {
            @Override
            public void onLikeChanged(View v, String like_count, int is_like) {
                // Like changes are written back only when both stats and actions exist;
                // otherwise they are dropped. The index is the holder's current adapter position.
                int pos = holder.getAdapterPosition();
                // NO_POSITION means the holder is no longer tied to an item, so the list is not
                // indexed.
                if (pos == RecyclerView.NO_POSITION) return;
                if(articles.get(pos).stats!=null && articles.get(pos).actions!=null){
                    articles.get(pos).stats.like_count = like_count;
                    articles.get(pos).actions.is_like = is_like;
                }
            }
        });
        holder.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the article at the holder's current adapter position.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                VideoListActivity.launch(context,articles.get(pos),1,true);
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // No payloads means a full rebind through the two-argument method, which also reapplies
        // extras.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder,position);
        } else {
            // Partial refresh: rebind the item without resetting the extras
            if (holder instanceof HotUpperViewHolder){
                ((HotUpperViewHolder) holder).updateFollowState(false);
                ((HotUpperViewHolder) holder).bindArticle(articles.get(position),position,displayMode);
                if (clickListener!=null)
                    ((HotUpperViewHolder) holder).setShareListener(clickListener);
                if (actionListener!=null)
                    ((HotUpperViewHolder) holder).setCommentListener(actionListener);
                setLikeAndItemClickListeners((HotUpperViewHolder) holder);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type falls to default, so all rows use the same layout and holder.
        switch (viewType){
            default:
                return new HotUpperViewHolder(LayoutInflater.from(context).inflate(LayoutRes.itemview_hot_upper,parent,false),displayMode);
        }
    }
}
