/*
 * Feeds a RecyclerView from a RecflowOpusInfoList. It picks one of four item views for each entry
 * by the entry's rftype and gives that view the matching sub-record plus the page-in value passed
 * to the constructor. Article items also get a spread flag from positionList, which records
 * positions whose more button was clicked and is cleared when the list has grown by one since the
 * last article bind. Like clicks on an article rewrite the like count and flag inside the shared
 * list, so later binds show them. setInfos swaps the list without notifying the adapter, so the
 * caller must trigger the refresh.
 */
package com.velrivex.common.meetpage;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.velrivex.common.friendpage.OnZanClickListener;
import com.velrivex.common.serverapi.PageDataInfo;

import java.util.ArrayList;
import java.util.List;

public class OpusDetailRvAdapter extends RecyclerView.Adapter{
    private Context mContext;
    private PageDataInfo.RecflowOpusInfoList friendsOpusListInfo;
    private int mPageIn;
    /**
     * Values of rftype; each one selects a view and holder class in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int OPUS_ARTICLE = 1;    // 图文
    private static final int OPUS_ACTIVE = 2;    // 活动
    private static final int OPUS_POST = 3;    // 帖子
    private static final int OPUS_SOFTTEXT = 4; // 软文
    private OnOpenDetailPageClickListener mOnOpenDetailPageClickListener;
    /**
     * Positions whose more button was clicked; the same position can appear more than once, and
     * one occurrence is enough to mark it spread.
     */
    private List<Integer> positionList = new ArrayList<>();
    private boolean isSpread;
    /**
     * Item count seen at the previous article bind, compared with getItemCount to decide when
     * positionList is cleared.
     */
    int infoSize = 0;

    public OpusDetailRvAdapter(Context context, PageDataInfo.RecflowOpusInfoList infos, int pageIn){
        this.mContext = context;
        this.friendsOpusListInfo = infos;
        this.mPageIn = pageIn;
    }

    /**
     * Only replaces the reference; no notify call is made here.
     */
    public void setInfos(PageDataInfo.RecflowOpusInfoList infos) {
        friendsOpusListInfo = infos;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the list without null checks, relying on RecyclerView asking only for positions
        // below getItemCount.
        List<PageDataInfo.RecflowOpusInfo> list = friendsOpusListInfo.mRecflowOpusInfoList;
        return list.get(position).rftype;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // A viewType other than the four constants leaves holder null.
        switch (viewType) {
            case OPUS_ACTIVE:
                OpusActiveView opusActiveView = new OpusActiveView(mContext);
                holder = new OpusActiveHolder(opusActiveView);
            break;
            case OPUS_ARTICLE:
                OpusArticleView opusArticle = new OpusArticleView(mContext);
                holder = new OpusArticleHolder(opusArticle);
            break;
            case OPUS_POST:
                OpusPostView opusPostView = new OpusPostView(mContext);
                holder = new OpusPostHolder(opusPostView);
            break;
            case OPUS_SOFTTEXT:
                OpusSoftTextView opusSoftTextView = new OpusSoftTextView(mContext);
                holder = new OpusSoftTextHolder(opusSoftTextView);
            break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // With missing or empty data the bind does nothing, and the recycled view keeps whatever
        // it showed before.
        if (friendsOpusListInfo == null ||
                friendsOpusListInfo.mRecflowOpusInfoList == null ||
                friendsOpusListInfo.mRecflowOpusInfoList.size() <= 0) {
            return;
        }
        // The type is read again from the data so the cast below matches the holder created for
        // this position.
        int rftype = getItemViewType(position);
        switch (rftype) {
            case OPUS_ACTIVE:
                OpusActiveView opusActiveView = ((OpusActiveHolder) holder).item;
                opusActiveView.setPageIn(mPageIn);
                opusActiveView.setData(friendsOpusListInfo.mRecflowOpusInfoList.get(position).mAcitiveInfo);
                break;
            case OPUS_ARTICLE:
                final OpusArticleView opusArticleView = ((OpusArticleHolder) holder).item;
                opusArticleView.setPageIn(mPageIn);
                opusArticleView.setData(friendsOpusListInfo.mRecflowOpusInfoList.get(position).mArticlesInfo);

                // Clears spread positions when the count grew by exactly one since the last
                // article bind. With infoSize 9 and 10 items, the list is cleared and infoSize
                // becomes 10. With 10 and 10, or 5 and 10, only infoSize is updated.
                if (infoSize == getItemCount() - 1) {
                    positionList.clear();
                    infoSize = getItemCount();
                } else {
                    infoSize = getItemCount();
                }

                // Reset before the scan because isSpread is a field reused across binds.
                isSpread = false;
                for (Integer value : positionList) {
                    if (position == value) {
                        isSpread = true;
                    }
                }
                opusArticleView.setIsSpread(isSpread);

                opusArticleView.setOnSpreadClickListener(new OpusArticleView.OnSpreadClickListener() {
                    @Override
                    public void onSpreadClick(View view) {

                    }
                });

                opusArticleView.setOnMoreClickListener(new OpusArticleView.OnMoreClickListener() {
                    @Override
                    public void OnMoreClick() {
                        // Records the position captured at bind time, so the next bind of that
                        // position shows the item spread.
                        positionList.add(position);
                    }
                });

                // 点赞监听
                opusArticleView.setOnZanClickListener(new OnZanClickListener() {
                    @Override
                    public void onZanClick(Object o, int isZan) {
                        // Ignores callbacks whose payload is not a RecflowOpusInfo.
                        if (!(o instanceof PageDataInfo.RecflowOpusInfo)) {
                            return;
                        }
                        PageDataInfo.RecflowOpusInfo mRecflowOpusInfo = (PageDataInfo.RecflowOpusInfo) o;
                        List<PageDataInfo.RecflowOpusInfo> infoList = friendsOpusListInfo.mRecflowOpusInfoList;
                        if (mRecflowOpusInfo == null || infoList == null) {
                            return;
                        }

                        // Walks every article entry (rftype 1) and updates each one whose
                        // mArticlesInfo equals the payload.
                        for (int i = 0; i < infoList.size(); i++) {
                            if (infoList != null && infoList.get(i).rftype == 1) {
                                if (!infoList.get(i).mArticlesInfo.equals(mRecflowOpusInfo)) {
                                    continue;
                                }
                                if (infoList.get(i).mArticlesInfo.stats.like_count == 0) {
                                    infoList.get(i).mArticlesInfo.stats.like_count = 0;
                                }
                                // isZan 1 adds a like and sets is_like; 0 removes one and clears
                                // it; any other value changes nothing. Starting from 4 likes, a
                                // like gives 5 and an unlike gives 3.
                                if (isZan == 1) {
                                    infoList.get(i).mArticlesInfo.stats.like_count = infoList.get(i).mArticlesInfo.stats.like_count + 1;
                                    infoList.get(i).mArticlesInfo.actions.is_like = 1;
                                } else if (isZan == 0) {
                                    infoList.get(i).mArticlesInfo.stats.like_count = infoList.get(i).mArticlesInfo.stats.like_count - 1;
                                    infoList.get(i).mArticlesInfo.actions.is_like = 0;
                                }
                            }
                        }
                    }
                });
            break;
            case OPUS_POST:
                OpusPostView opusPostView = ((OpusPostHolder) holder).item;
                opusPostView.setPageIn(mPageIn);
                opusPostView.setData(friendsOpusListInfo.mRecflowOpusInfoList.get(position).mPostInfo);
            break;
            case OPUS_SOFTTEXT:
                OpusSoftTextView opusSoftTextView = ((OpusSoftTextHolder)holder).item;
                opusSoftTextView.setPageIn(mPageIn);
                opusSoftTextView.setData(friendsOpusListInfo.mRecflowOpusInfoList.get(position).mSoftTextInfo);
                // Only soft-text items get the detail-page listener, using whatever was last set
                // through setOnOpenDetailPageListener before this bind.
                opusSoftTextView.setOnOpenDetailPageListener(mOnOpenDetailPageClickListener);
            break;
        }
    }

    @Override
    public int getItemCount() {
        // Zero when either the wrapper or its inner list is null.
        return (friendsOpusListInfo != null && friendsOpusListInfo.mRecflowOpusInfoList != null) ? friendsOpusListInfo.mRecflowOpusInfoList.size() : 0;
    }

    /**
     * Keeps the typed view so binding can call its setters without casting itemView.
     */
    class OpusActiveHolder extends RecyclerView.ViewHolder{
        public OpusActiveView item;

        public OpusActiveHolder(OpusActiveView itemView) {
            super(itemView);
            this.item = itemView;
        }
    }

    class OpusSoftTextHolder extends RecyclerView.ViewHolder{
        public OpusSoftTextView item;
        public OpusSoftTextHolder(OpusSoftTextView itemView) {
            super(itemView);
            this.item = itemView;
        }
    }

    /**
     * Clears Glide's shared in-memory image cache, not just the images this adapter loaded.
     */
    public void close(){
        Glide.get(mContext).clearMemory();
    }

    /**
     * Applies only to soft-text items bound after this call.
     */
    public void setOnOpenDetailPageListener(OnOpenDetailPageClickListener listener) {
        this.mOnOpenDetailPageClickListener = listener;
    }
}
