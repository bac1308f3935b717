/*
 * Feeds a RecyclerView with a mixed list of OpusListInfo entries, picking a holder layout from
 * each entry's rftype and binding its opusData into that holder. Settings given through the
 * setters (view type, owner flag, detail callback, extras, touch listener) are copied into holders
 * when they are created, so they must be set before the list first lays out. Article holders
 * report back through callbacks made at bind time: expand state goes into checkedStates by
 * position, like changes are written into the item, and comment and share events go to the
 * listeners. Native express ads are inserted at a configured slot and tracked by view in
 * adViewPositions, so removeAdView can find their index later.
 */
package com.velrivex.common.topicpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import circle.common.R;
import com.velrivex.common.bean.ActiveDetailInfo;
import com.velrivex.common.bean.AppUiConfig;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.GDTAdOpusListInfo;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.SoftWareDetailInfo;
import com.velrivex.common.bean.ThreadDetailInfo;
import com.velrivex.common.meetpage.DetailCallback;
import com.velrivex.common.meetpage.holder.ActivityNewHolder;
import com.velrivex.common.meetpage.holder.BaseOpusHolder;
import com.velrivex.common.meetpage.holder.GDTADViewHolder;
import com.velrivex.common.meetpage.holder.LikeListener;
import com.velrivex.common.meetpage.holder.OpusArticleHolder;
import com.velrivex.common.meetpage.holder.OpusRecommendArticleHolder;
import com.velrivex.common.meetpage.holder.OpusRecommendTopicHolder;
import com.velrivex.common.meetpage.holder.OpusRecommendUserHolderV2;
import com.velrivex.common.meetpage.holder.OpusSoftWareHolder;
import com.velrivex.common.meetpage.holder.PostHolder;
import com.velrivex.ctrls.TouchTransformLayout;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.garnefen.circle.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OpusListAdapter extends RecyclerView.Adapter {
    /**
     * Held as passed in, not copied, so addAdView, removeAdView and the like callback change the
     * caller's own list.
     */
    private List<OpusListInfo> items;
    private Context context;
    private DetailCallback holderListener;
    private OnArticleActionListener articleListener;
    private OnStateChangedListener stateListener;
    private TouchTransformLayout.TouchStateListener touchTransformListener;
    /**
     * Passed to the constructors of most holders in onCreateViewHolder.
     */
    private int viewMode;
    /**
     * Passed to holders as their view or source type, and the value 203 also picks the layout used
     * for rftype 3.
     */
    private int activityType;
    /**
     * Starts empty, and setExtraParams ignores null, so article holders never get a null map from
     * here.
     */
    private HashMap<String, String> extraParams = new HashMap<>();
    private boolean showOwner;
    /**
     * True by default, so the article at position 0 autoplays unless this is turned off.
     */
    private boolean showFirstItemTop = true;
    /**
     * Last known adapter index of each ad view, written when the ad is inserted and again each
     * time its holder is bound.
     */
    private HashMap<NativeExpressADView, Integer> adViewPositions = new HashMap<>();
    /**
     * Expand state by adapter position, where a missing key means collapsed. It is keyed by index,
     * not by item, so after an insert or removal a state stays with the index. clearCheckedStates
     * resets all of them.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<>();

    /**
     * Article events for the host. The click callback gets the article's adapter position, while
     * the comment callback gets the comment's own index.
     */
    public interface OnArticleActionListener {
        void onArticleClicked(ArticleDetailInfo info, int position);
        void onArticleCommentClicked(ArticleDetailInfo info, int position, ArticleCmtInfo cmtInfo);
    }

    public interface OnStateChangedListener {
        void onStateChanged(boolean visible);
    }

    public OpusListAdapter(Context context, List<OpusListInfo> items, int viewMode) {
        this.context = context;
        this.items = items;
        this.viewMode = viewMode;
    }

    /**
     * Scans the ad config entries and returns the place list of the last entry whose blockName
     * matches, because later matches overwrite earlier ones. It returns null when the config or
     * its list is missing or empty, when blockName is null, or when nothing matches.
     */
    private ArrayList<Integer> findPlaceIds(Context mContext, String blockName) {
        ArrayList<Integer> placeIds = null;
        AppUiConfig appUiConfig = UserPrefs.getAppUiConfig(mContext);
        if (appUiConfig != null && appUiConfig.tencentAd != null && appUiConfig.tencentAd.config != null && appUiConfig.tencentAd.config.size() > 0) {
            for (int i = 0; i < appUiConfig.tencentAd.config.size(); i++) {
                AppUiConfig.Item item = appUiConfig.tencentAd.config.get(i);
                if (blockName != null && blockName.equals(item.blockName)) {
                    placeIds = item.place;
                }
            }
        }
        return placeIds;
    }

    public List<OpusListInfo> getItems() {
        return items;
    }

    /**
     * Frees media for the holders that are attached right now, without waiting for them to be
     * recycled. Only children currently laid out in viewPort are visited.
     */
    public void pauseVisibleHolders(RecyclerView viewPort) {
        for (int i = 0; i < viewPort.getChildCount(); i++) {
            View c = viewPort.getChildAt(i);
            RecyclerView.ViewHolder holder = viewPort.getChildViewHolder(c);
            if (holder instanceof OpusArticleHolder) {
                ((OpusArticleHolder) holder).recycle();
            } else if (holder instanceof OpusSoftWareHolder) {
                ((OpusSoftWareHolder) holder).recycle();
            } else if (holder instanceof ActivityNewHolder) {
                ((ActivityNewHolder) holder).release();
            }
        }
    }

    public void setHolderListener(DetailCallback listener) {
        holderListener = listener;
    }

    public void setArticleListener(OnArticleActionListener articleListener) {
        this.articleListener = articleListener;
    }

    public void setStateListener(OnStateChangedListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setTouchTransformListener(TouchTransformLayout.TouchStateListener touchTransformListener) {
        this.touchTransformListener = touchTransformListener;
    }

    /**
     * Looks up the index recorded in adViewPositions, which was set at insert time or at the ad's
     * last bind, removes that entry and tells the RecyclerView which rows moved.
     */
    public void removeAdView(NativeExpressADView adView) {
        int position = adViewPositions.get(adView);
        items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, items.size() - 1);
    }

    /**
     * Wraps the ad view as a list entry with rftype 9, which onCreateViewHolder maps to an ad
     * holder. The list changes here without any notify call, and nothing is added when items is
     * null.
     */
    public void addAdView(String posId, NativeExpressADView adView) {
        ArrayList<Integer> placeIds = findPlaceIds(context, "b2");
        // Only the first place id of block "b2" is used, and -1 stands for no configured slot.
        int pos = placeIds != null && placeIds.size() > 0 ? placeIds.get(0) : -1;
        GDTAdOpusListInfo adObj = new GDTAdOpusListInfo();
        adObj.adView = adView;
        adObj.posId = posId;
        adObj.rftype = 9;
        if (items != null) {
            // With places [3] and 10 items, the ad goes in at index 3. With [0], [12] or -1 it is
            // appended at index 10, because index 0 is excluded by the strict test.
            if (pos > 0 && pos < items.size()) {
                items.add(pos, adObj);
                adViewPositions.put(adObj.adView, pos);
            } else {
                items.add(adObj);
                adViewPositions.put(adObj.adView, items.size() - 1);
            }
        }
    }

    public void setExtraParams(HashMap<String, String> params) {
        if (params != null) {
            this.extraParams = params;
        }
    }

    public void setShowOwner(boolean showOwner) {
        this.showOwner = showOwner;
    }

    public void clearCheckedStates() {
        checkedStates.clear();
    }

    public void setActivityType(int type) {
        this.activityType = type;
    }

    public void setShowFirstItemTop(boolean showFirstItemTop) {
        this.showFirstItemTop = showFirstItemTop;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows and avoids calling size on null.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's rftype doubles as the view type, so every rftype in the list needs a
        // matching case in onCreateViewHolder.
        return items.get(position).rftype;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OpusArticleHolder) {
            OpusArticleHolder child = (OpusArticleHolder) holder;
            // Tags the row with the position it was bound at.
            child.itemView.setTag(position);
            // Autoplay is on only for the first row, and only while showFirstItemTop is set.
            if (position == 0 && showFirstItemTop) {
                child.setAutoPlay(true);
            } else {
                child.setAutoPlay(false);
            }
            ArticleDetailInfo articleInfo = (ArticleDetailInfo) items.get(position).opusData;
            // A position with no recorded state binds as collapsed.
            boolean isExpanded = checkedStates.containsKey(position) && checkedStates.get(position);
            child.updateFollowState(isExpanded);
            child.bind(articleInfo, position);
            child.setListAdapter(OpusListAdapter.this);
            child.setTouchListener(touchTransformListener);
            // Each callback below captures the position it was bound with, so it writes to that
            // index even if the row has moved since.
            child.setExpandListener(new OpusArticleHolder.OnSpreadListener() {
                @Override
                public void onSpreadChanged(View view, boolean status) {
                    checkedStates.put(position, status);
                }
            });
            // Copies the new count and flag into the same info object this row shows, then stores
            // it back at the captured index, so a later rebind shows the new like state.
            child.setLikeListener(new LikeListener() {
                @Override
                public void onLikeChanged(View view, String count, int isLike) {
                    ArticleDetailInfo info = articleInfo;
                    info.stats.like_count = count;
                    info.actions.is_like = isLike;
                    items.get(position).opusData = articleInfo;
                }
            });
            // onCommentAdd forwards the article's adapter position, while onCommentClick forwards
            // the comment index cmtPos given by the holder.
            child.setCommentListener(new OpusArticleHolder.OnCommentActionListener() {
                @Override
                public void onCommentAdd(ArticleDetailInfo detailInfo) {
                    if (articleListener != null) {
                        articleListener.onArticleClicked(detailInfo, position);
                    }
                }

                @Override
                public void onCommentClick(ArticleDetailInfo detailInfo, int cmtPos, ArticleCmtInfo cmtInfo) {
                    if (articleListener != null) {
                        articleListener.onArticleCommentClicked(detailInfo, cmtPos, cmtInfo);
                    }
                }
            });
            child.setShareListener(new OpusArticleHolder.OnShareMenuListener() {
                @Override
                public void onShareMenuChanged(boolean pShow) {
                    if (stateListener != null) {
                        stateListener.onStateChanged(pShow);
                    }
                }
            });
        } else if (holder instanceof ActivityNewHolder) {
            // Activity holders also serve rftype 3 when activityType is 203, so the type decides
            // which bind call fits the data.
            if (items.get(position).rftype == 2) {
                ActiveDetailInfo activeInfo = (ActiveDetailInfo) items.get(position).opusData;
                ((ActivityNewHolder) holder).bindActivity(activeInfo);
            } else if (items.get(position).rftype == 3) {
                ThreadDetailInfo threadInfo = (ThreadDetailInfo) items.get(position).opusData;
                ((ActivityNewHolder) holder).bindThread(threadInfo);
            }
        } else if (holder instanceof PostHolder) {
            ThreadDetailInfo postInfo = (ThreadDetailInfo) items.get(position).opusData;
            ((PostHolder) holder).bindData(postInfo);
        } else if (holder instanceof OpusSoftWareHolder) {
            SoftWareDetailInfo detail = (SoftWareDetailInfo) items.get(position).opusData;
            ((OpusSoftWareHolder) holder).setData(detail);
        } else if (holder instanceof OpusRecommendUserHolderV2) {
            ((OpusRecommendUserHolderV2) holder).setTitle(items.get(position).title);
            ((OpusRecommendUserHolderV2) holder).setData(items.get(position).opusData);
        } else if (holder instanceof OpusRecommendArticleHolder) {
            ((OpusRecommendArticleHolder) holder).setTitle(items.get(position).title);
            ((OpusRecommendArticleHolder) holder).bindData(items.get(position).opusData);
        } else if (holder instanceof GDTADViewHolder && items.get(position) instanceof GDTAdOpusListInfo) {
            GDTAdOpusListInfo adOpusListInfo = (GDTAdOpusListInfo) items.get(position);
            NativeExpressADView nativeView = adOpusListInfo.adView;
            // Refreshes the recorded index on each bind, so removeAdView uses the row's current
            // position.
            adViewPositions.put(nativeView, position);
            // The same ad view is already in this container, so it is left as it is and not
            // rendered again.
            if (((GDTADViewHolder) holder).adContainer.getChildCount() > 0 && ((GDTADViewHolder) holder).adContainer.getChildAt(0) == nativeView) {
                return;
            }

            if (((GDTADViewHolder) holder).adContainer.getChildCount() > 0) {
                ((GDTADViewHolder) holder).adContainer.removeAllViews();
            }

            // An Android view can have only one parent, and addView throws if the ad view is still
            // attached to a container from an earlier row.
            if (nativeView.getParent() != null) {
                ((ViewGroup) nativeView.getParent()).removeView(nativeView);
            }

            ((GDTADViewHolder) holder).adContainer.addView(nativeView);
            // Rendering happens only after the ad view sits in its new container.
            nativeView.render();
        } else if (holder instanceof OpusRecommendTopicHolder) {
            OpusRecommendTopicHolder topicHolder = (OpusRecommendTopicHolder) holder;
            topicHolder.bindData(items.get(position).opusData);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // An empty payload list means a full refresh, so the plain bind runs.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else if (holder instanceof OpusArticleHolder) {
            OpusArticleHolder child = (OpusArticleHolder) holder;
            child.setAutoPlay(false);
            ArticleDetailInfo articleInfo = (ArticleDetailInfo) items.get(position).opusData;
            if (checkedStates.containsKey(position)) {
                child.updateFollowState(checkedStates.get(position));
            } else {
                child.updateFollowState(false);
            }
            child.bindData(articleInfo, position, false);
            child.setExpandListener(new OpusArticleHolder.OnSpreadListener() {
                @Override
                public void onSpreadChanged(View view, boolean status) {
                    checkedStates.put(position, status);
                }
            });
            child.setLikeListener(new LikeListener() {
                @Override
                public void onLikeChanged(View view, String count, int isLike) {
                    ArticleDetailInfo info = articleInfo;
                    info.stats.like_count = count;
                    info.actions.is_like = isLike;
                    items.get(position).opusData = articleInfo;
                }
            });
            child.setCommentListener(new OpusArticleHolder.OnCommentActionListener() {
                @Override
                public void onCommentAdd(ArticleDetailInfo detailInfo) {
                    if (articleListener != null) {
                        articleListener.onArticleClicked(detailInfo, position);
                    }
                }

                @Override
                public void onCommentClick(ArticleDetailInfo detailInfo, int cmtPos, ArticleCmtInfo cmtInfo) {
                    if (articleListener != null) {
                        articleListener.onArticleCommentClicked(detailInfo, cmtPos, cmtInfo);
                    }
                }
            });
            child.setShareListener(new OpusArticleHolder.OnShareMenuListener() {
                @Override
                public void onShareMenuChanged(boolean pShow) {
                    if (stateListener != null) {
                        stateListener.onStateChanged(pShow);
                    }
                }
            });
        } else if (holder instanceof ActivityNewHolder) {
            if (items.get(position).rftype == 2) {
                ActiveDetailInfo activeInfo = (ActiveDetailInfo) items.get(position).opusData;
                ((ActivityNewHolder) holder).bindActivity(activeInfo);
            } else if (items.get(position).rftype == 3) {
                ThreadDetailInfo threadInfo = (ThreadDetailInfo) items.get(position).opusData;
                ((ActivityNewHolder) holder).bindThread(threadInfo);
            }
        } else if (holder instanceof PostHolder) {
            ThreadDetailInfo threadInfo = (ThreadDetailInfo) items.get(position).opusData;
            ((PostHolder) holder).bindData(threadInfo);
        } else if (holder instanceof OpusSoftWareHolder) {
            SoftWareDetailInfo detail = (SoftWareDetailInfo) items.get(position).opusData;
            ((OpusSoftWareHolder) holder).setData(detail);
        } else if (holder instanceof OpusRecommendUserHolderV2) {
            ((OpusRecommendUserHolderV2) holder).setData(items.get(position).opusData);
        } else if (holder instanceof OpusRecommendArticleHolder) {
            ((OpusRecommendArticleHolder) holder).bindData(items.get(position).opusData);
        } else if (holder instanceof OpusRecommendTopicHolder) {
            OpusRecommendTopicHolder topicHolder = (OpusRecommendTopicHolder) holder;
            // Topic rows get their title only here, while user and recommended-article rows get
            // theirs only in the full bind.
            topicHolder.setTitle(items.get(position).title);
            topicHolder.bindData(items.get(position).opusData);
        }
    }

    /**
     * Each holder copies activityType, showOwner, holderListener, extraParams and the touch
     * listener at creation. Changing these fields later does not reach holders that already exist.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v;
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            // rftype 1 and 8 build the same article holder with the same settings.
            case 1: {
                v = inflater.inflate(R.layout.itemview_article, parent, false);
                holder = new OpusArticleHolder(v, context, viewMode);
                ((OpusArticleHolder) holder).setViewType(activityType);
                ((OpusArticleHolder) holder).setSelfPage(showOwner);
                ((OpusArticleHolder) holder).setListener(holderListener);
                ((OpusArticleHolder) holder).setExtras(extraParams);
                ((OpusArticleHolder) holder).setTouchListener(touchTransformListener);
            }
            break;
            case 8: {
                v = inflater.inflate(R.layout.itemview_article, parent, false);
                holder = new OpusArticleHolder(v, context, viewMode);
                ((OpusArticleHolder) holder).setViewType(activityType);
                ((OpusArticleHolder) holder).setSelfPage(showOwner);
                ((OpusArticleHolder) holder).setListener(holderListener);
                ((OpusArticleHolder) holder).setExtras(extraParams);
                ((OpusArticleHolder) holder).setTouchListener(touchTransformListener);
            }
            break;
            case 4: {
                v = inflater.inflate(R.layout.itemview_soft_ware, parent, false);
                holder = new OpusSoftWareHolder(v, context, viewMode);
                ((OpusSoftWareHolder) holder).setViewType(activityType);
                ((OpusSoftWareHolder) holder).setListener(holderListener);
            }
            break;
            case 2: {
                v = inflater.inflate(R.layout.view_activity_new_holder, parent, false);
                holder = new ActivityNewHolder(v);
                ((ActivityNewHolder) holder).setViewType(activityType);
            }
            break;
            case 3: {
                // type 203 shows threads with the activity layout
                if (activityType == 203) {
                    v = inflater.inflate(R.layout.view_activity_new_holder, parent, false);
                    holder = new ActivityNewHolder(v);
                    ((ActivityNewHolder) holder).setViewType(activityType);
                } else {
                    v = inflater.inflate(R.layout.view_post_holder, parent, false);
                    holder = new PostHolder(v, viewMode);
                    ((PostHolder) holder).setSourceType(activityType);
                }
            }
            break;
            case 5: {
                v = inflater.inflate(R.layout.itemview_recommend_user, parent, false);
                holder = new OpusRecommendUserHolderV2(v, context, viewMode);
                ((OpusRecommendUserHolderV2) holder).setViewType(activityType);
            }
            break;
            case 7: {
                v = inflater.inflate(R.layout.itemview_recommend_article, parent, false);
                holder = new OpusRecommendArticleHolder(v, context, viewMode);
                ((OpusRecommendArticleHolder) holder).setViewType(activityType);
            }
            break;
            // Matches the rftype 9 that addAdView gives to ad entries.
            case 9: {
                v = inflater.inflate(R.layout.itemview_express_ad, parent, false);
                holder = new GDTADViewHolder(v);
            }
            break;
            case 10: {
                v = inflater.inflate(R.layout.itemview_recommend_topic, parent, false);
                holder = new OpusRecommendTopicHolder(v, context, viewMode);
                ((OpusRecommendTopicHolder) holder).setViewType(activityType);
            }
            break;
        }
        // A view type with no case falls through and returns a null holder.
        return holder;
    }

    /**
     * Releases the holder's resources as soon as RecyclerView recycles its row.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof BaseOpusHolder) {
            ((BaseOpusHolder) holder).recycle();
        } else if (holder instanceof ActivityNewHolder) {
            ((ActivityNewHolder) holder).release();
        }
    }
}
