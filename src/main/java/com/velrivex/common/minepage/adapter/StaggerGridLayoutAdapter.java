/*
 * Drives a staggered-grid RecyclerView from either an OpusListInfo list or an ArticleDetailInfo
 * list, depending on which constructor was used. For opus items, rftype is the view type: 6 builds
 * a HotTopicViewHolder and every other value builds a StaggeredGridViewHolder. Article-list items
 * use the default view type. On each bind, the adapter-wide settings (page type, extras, like
 * lock, mine mode, user info and item listener) are pushed into the grid holder. A like callback
 * writes the new count and state back into the backing item, so a later rebind shows them. Grid
 * holders release their resources when they are recycled.
 */
package com.velrivex.common.minepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.RecommendTopicInfo;
import com.velrivex.common.bean.ThreadDetailInfo;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.meetpage.holder.LikeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StaggerGridLayoutAdapter extends RecyclerView.Adapter {
    private final Context context;
    private ArrayList<OpusListInfo> opusList;
    private List<ArticleDetailInfo> articleList;

    private int layoutType;
    private int spanCount;

    private UserInfo userInfo;

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setItemListener(StaggeredGridViewHolder.OnOpusClickListener itemListener) {
        this.itemListener = itemListener;
    }

    private StaggeredGridViewHolder.OnOpusClickListener itemListener;

    /**
     * A null map is ignored and the previous map, initially empty, is kept; a non-null map is
     * stored by reference.
     */
    public void setExtraParams(HashMap<String, String> extraParams) {
        if (extraParams != null) {
            this.extraParams = extraParams;
        }
    }

    public void setShowStats(boolean showStats) {
        this.showStats = showStats;
    }

    private HashMap<String, String> extraParams = new HashMap<>();
    private boolean showStats;

    public StaggerGridLayoutAdapter(Context context, ArrayList<OpusListInfo> articleList, int type, int spanCount) {
        this.context = context;
        this.opusList = articleList;
        this.layoutType = type;
        this.spanCount = spanCount;
    }

    public StaggerGridLayoutAdapter(Context context, List<ArticleDetailInfo> articleList, int type, int spanCount) {
        this.context = context;
        this.layoutType = type;
        this.articleList = articleList;
        this.spanCount = spanCount;
    }

    public List<ArticleDetailInfo> getArticleList() {
        return articleList;
    }

    public ArrayList<OpusListInfo> getOpusList() {
        return opusList;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    private boolean showLikes;

    public void setShowLikes(boolean showLikes) {
        this.showLikes = showLikes;
    }

    @Override
    public int getItemCount() {
        // The opus list is checked first; with neither list set the grid is empty.
        if (opusList != null) return opusList.size();
        if (articleList != null) return articleList.size();
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (opusList != null) {
            // rftype doubles as the view type that onCreateViewHolder receives.
            return opusList.get(position).rftype;
        }
        // Article lists fall back to the default view type, so they always get grid holders.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof StaggeredGridViewHolder) {
            final StaggeredGridViewHolder gridViewHolder = (StaggeredGridViewHolder) holder;
            // Settings are pushed again on every bind because a holder may last have been bound
            // with other values at another position.
            gridViewHolder.setPageType(layoutType);
            gridViewHolder.setExtras(extraParams);
            gridViewHolder.setLikeLocked(showLikes);
            gridViewHolder.setMineMode(showStats);
                gridViewHolder.setPresetUserInfo(this.userInfo);
            if (articleList != null) {
                ArticleDetailInfo articleDetailInfo = articleList.get(position);
                // Items from a plain article list have no opus id, so an empty string is passed in
                // its place.
                gridViewHolder.bindArticle( articleDetailInfo, position,"");
            } else if (opusList != null) {
                int type = opusList.get(position).rftype;
                // rftype 1 is bound as an article carrying the opus id, and 3 as a thread. Any
                // other type still receives the settings and callbacks but no content bind.
                switch (type) {
                    case 1:
                        gridViewHolder.bindArticle(
                                (ArticleDetailInfo) opusList.get(position).opusData, position,opusList.get(position).id);
                        break;
                    case 3:
                        gridViewHolder.bindThread((ThreadDetailInfo) opusList.get(position).opusData, position);
                }
            }
            // The callback writes the new like count string and is_like into the item at this
            // position. For opus items this happens only when opusData is an ArticleDetailInfo;
            // thread data is left unchanged.
            gridViewHolder.setLikeCallback(new LikeListener() {
                @Override
                public void onLikeChanged(View view, String s, int isLiked) {
                    if (articleList != null) {
                        articleList.get(position).stats.like_count = s;
                        articleList.get(position).actions.is_like = isLiked;
                    }else if (opusList != null) {
                        if(opusList.get(position).opusData instanceof ArticleDetailInfo){
                            ((ArticleDetailInfo)(opusList.get(position).opusData)).stats.like_count = s;
                            ((ArticleDetailInfo)(opusList.get(position).opusData)).actions.is_like = isLiked;
                        }else{
                            return ;
                        }

                    }
                }
            });
            gridViewHolder.setItemClickListener(itemListener);
        } else if(holder instanceof  HotTopicViewHolder) {
             ((HotTopicViewHolder)holder).bind((RecommendTopicInfo) opusList.get(position).opusData);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // view type 6 is the recommended topic card
        if (viewType == 6) {
            View root = LayoutInflater.from(context).inflate(LayoutRes.recommend_topic_item_view, parent, false);
            return new HotTopicViewHolder(root);
        }
        View root = LayoutInflater.from(context).inflate(LayoutRes.opus_topic_uptodate_itemview, parent, false);
        StaggeredGridViewHolder holder = new StaggeredGridViewHolder(root, spanCount);
        // Gives the holder a reference back to this adapter.
        holder.setListAdapter(this);
        return holder;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Only grid holders hold resources to release; topic holders are recycled as they are.
        if (holder instanceof StaggeredGridViewHolder) {
            ((StaggeredGridViewHolder) holder).releaseResources();
        }
        super.onViewRecycled(holder);
    }
}
