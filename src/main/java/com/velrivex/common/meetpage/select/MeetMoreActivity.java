/*
 * Shows a pull-to-refresh, load-more list of mixed opus items fetched page by page through
 * OpusListPresenterImpl, and keeps the shown items in step with like, comment, delete and follow
 * changes posted on the EventBus. initData finds the views, builds the list and starts the first
 * load, and initViews attaches listeners to those views, so initViews has to run after initData.
 * Results come back through showOpusList, which replaces the list while firstLoad is set and
 * appends otherwise; the time of the last item becomes the cursor for the next page. Scroll and
 * fling callbacks drive video playback through CommunityListVideoHelper and start or stop GIF
 * covers near the top of the list.
 */
package com.velrivex.common.meetpage.select;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.elnenor.communityplayer.CommunityListVideoHelper;
import com.elnenor.communityplayer.CommunityVideoPlayerManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.ActiveDetailInfo;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.SoftWareDetailInfo;
import com.velrivex.common.bean.ThreadDetailInfo;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.meetpage.holder.OpusArticleHolder;
import com.velrivex.common.meetpage.select.opus.OpusListPresenterImpl;
import com.velrivex.common.meetpage.select.opus.OpusListView;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.topicpage.adapter.OpusListAdapter;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.TitleBarView;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;
import com.garnefen.circle.CircleSdk;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 推荐页更多内容
 */
@Deprecated
public class MeetMoreActivity extends BaseActivity implements OpusListView {
    private Context context;
    private TitleBarView titleBar;
    private LoadMoreRecyclerView recyclerView;
    private PullRefreshLayout refreshLayout;

    private OpusListPresenterImpl presenter;
    /**
     * True while a first page or refresh is pending: the next non-empty result replaces the list
     * instead of appending, and load-more requests are ignored until then.
     */
    private boolean firstLoad;
    private WrapperLinearLayoutManager layoutManager;

    /**
     * Backing list handed to the adapter at construction; event handlers edit it in place and then
     * notify the adapter, so the two stay in step.
     */
    private ArrayList<OpusListInfo> opusList;
    /**
     * Page number for the next request: incremented before each load-more and reset to 1 on
     * refresh.
     */
    private int page = 1;
    /**
     * Time of the last loaded item, sent with each follow-up page request; first loads and
     * refreshes send 0 instead.
     */
    private int lastTime;
    private CommunityListVideoHelper videoHelper;

    /**
     * The presenter is created here and later used by the listeners and by onDestroy, so this must
     * run before any of them.
     */
    private void loadFirstPage() {
        firstLoad = true;
        presenter = new OpusListPresenterImpl(context);
        presenter.setLoadingView(this);
        presenter.loadOpusPage(1, 0);
    }

    private void initRecyclerView() {
        videoHelper = new CommunityListVideoHelper(this);
        opusList = new ArrayList<>();
        layoutManager = new WrapperLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Every item except the one at layout position 0 gets a top gap of 20 scaled to screen
        // width, putting space only between items.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildLayoutPosition(view) != 0) {
                    outRect.top = CommonUtils.scaleByScreenWidth(20);
                }
            }
        });
        // The activity's hash code identifies this page both to the adapter and, as "page_id", in
        // the extra parameters.
        OpusListAdapter adapter = new OpusListAdapter(context, opusList, hashCode());
        HashMap<String, String> extraParams = new HashMap<>();
        extraParams.put("page_id", String.valueOf(hashCode()));
        adapter.setExtraParams(extraParams);
        adapter.setActivityType(206);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // The shared video player manager gets the first chance at the press; when it reports it
        // handled it, the activity stays open.
        if (CommunityVideoPlayerManager.instance().onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy; the Event handler runs on the
        // main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Scroll listeners are removed before the helper is released and nulled, so no late scroll
        // callback reaches a null helper; onPause and onResume check for null for the same reason.
        recyclerView.clearOnScrollListeners();
        videoHelper.release();
        videoHelper = null;
        presenter.dispose();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoHelper != null) {
            videoHelper.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoHelper != null) {
            videoHelper.resume();
        }
    }

    /**
     * Acts only when more than one item is visible: article holders whose top lies within 400 px
     * above or below the list's top start their GIF cover, and the rest stop it, so a top of -150
     * plays and a top of 620 stops. Each child is wrapped in its own try so one failure does not
     * end the loop.
     */
    private void toggleGifPlayback(RecyclerView recyclerView, int visibleCount) {
        if (visibleCount > 1) {
            for (int i = 0; i < visibleCount; i++) {
                try {
                    View childAt = recyclerView.getChildAt(i);
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(childAt);
                    if (holder instanceof OpusArticleHolder) {
                        OpusArticleHolder articleHolder = (OpusArticleHolder) holder;
                        Drawable drawable = articleHolder.getCoverImageView().getDrawable();
                        if (articleHolder.getView().getTop() > -400 && articleHolder.getView().getTop() < 400) {
                            if (drawable instanceof GifDrawable) {
                                ((GifDrawable) drawable).start();
                            }
                        } else {
                            if (drawable instanceof GifDrawable) {
                                ((GifDrawable) drawable).stop();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage msg) {
        EventId eventId = msg.getEventId();
        Object[] callbackDatas = msg.getArgs();
        // Like changes: the first article with the same art_id gets the sender's comment list
        // (when present), like flag and counts, then the whole list is redrawn.
        if (eventId == EventId.REFRESH_AFTER_LIKE) {
            ArticleDetailInfo eventCmtLikeCounts = (ArticleDetailInfo) callbackDatas[0];
            if (eventCmtLikeCounts == null) {
                return;
            }
            for (int i = 0; i < opusList.size(); i++) {
                int rftype = opusList.get(i).rftype;
                if (rftype == 1) {
                    ArticleDetailInfo detailInfo = (ArticleDetailInfo) opusList.get(i).opusData;
                    if (detailInfo.art_id.equals(eventCmtLikeCounts.art_id)) {
                        if (eventCmtLikeCounts.cmt != null && eventCmtLikeCounts.cmt.list != null) {
                            if (detailInfo.cmt == null) {
                                detailInfo.cmt = new ArticleDetailInfo.CmtBean();
                            }
                            detailInfo.cmt.list = new ArrayList<>(eventCmtLikeCounts.cmt.list);
                        }
                        detailInfo.actions.is_like = eventCmtLikeCounts.actions.is_like;
                        detailInfo.stats.like_count = eventCmtLikeCounts.stats.like_count;
                        detailInfo.stats.cmt_count = eventCmtLikeCounts.stats.cmt_count;
                        opusList.get(i).opusData = detailInfo;
                        recyclerView.getAdapter().notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else if (eventId == EventId.REFRESH_AFTER_DELETE_OPUS_CMT) {
            // Args are the article id, a comment id and the remaining comments. The preview keeps
            // up to the first 3 comments whose type is not "2"; with 5 remaining where the second
            // has type "2", entries 1, 3 and 4 are kept and more is set to 1 because 5 > 3.
            String artId = (String) callbackDatas[0];
            String cmtId = (String) callbackDatas[1];
            ArrayList<ArticleCmtInfo> cmtInfos = (ArrayList<ArticleCmtInfo>) callbackDatas[2];
            for (int i = 0; i < opusList.size(); i++) {
                if (opusList.get(i).rftype != 1) {
                    continue;
                }
                ArticleDetailInfo detailInfo = (ArticleDetailInfo) opusList.get(i).opusData;
                if (detailInfo.art_id.equals(artId)) {
                    ArrayList<ArticleCmtInfo> cmtInfoList = new ArrayList<>();
                    for (int j = 0; j < cmtInfos.size(); j++) {
                        if (!"2".equals(cmtInfos.get(j).type)) {
                            cmtInfoList.add(cmtInfos.get(j));
                            if (cmtInfoList.size() == 3) {
                                break;
                            }
                        }
                    }
                    if (detailInfo.cmt == null) {
                        detailInfo.cmt = new ArticleDetailInfo.CmtBean();
                    }
                    detailInfo.cmt.list = cmtInfoList;
                    detailInfo.cmt.more = cmtInfos.size() > 3 ? 1 : 0;
                    int cmtCounts = detailInfo.stats.cmt_count;
                    cmtCounts -= 1;
                    // The comment count drops by one but never below 0, so a count that is already
                    // 0 stays 0.
                    detailInfo.stats.cmt_count = cmtCounts > 0 ? cmtCounts : 0;
                    opusList.get(i).opusData = detailInfo;
                    //只更新指定的
                    recyclerView.getAdapter().notifyItemChanged(i);
                    break;
                }
            }
        } else if (eventId == EventId.REFRESH_AFTER_DELETE_OPUS) {
            // Removes every matching article; stepping i back after a removal re-checks the item
            // that shifted into that index.
            String artId = (String) callbackDatas[0];
            for (int i = 0; i < opusList.size(); i++) {
                if (opusList.get(i).rftype != 1) {
                    continue;
                }
                ArticleDetailInfo detailInfo = (ArticleDetailInfo) opusList.get(i).opusData;
                if (detailInfo.art_id.equals(artId)) {
                    opusList.remove(i);
                    recyclerView.getAdapter().notifyItemRemoved(i);
                    i--;
                }
            }
        } else if (eventId == EventId.REFRESH_AFTER_CMT) {
            // The instanceof test also turns away a null first argument before the cast.
            if (!(callbackDatas[0] instanceof ArticleDetailInfo)) {
                return;
            }
            ArticleDetailInfo eventCmtLikeCounts = (ArticleDetailInfo) callbackDatas[0];
            if (eventCmtLikeCounts == null) {
                return;
            }
            for (int i = 0; i < opusList.size(); i++) {
                if (opusList.get(i).rftype != 1) {
                    continue;
                }
                ArticleDetailInfo detailInfo = (ArticleDetailInfo) opusList.get(i).opusData;
                if (detailInfo.art_id.equals(eventCmtLikeCounts.art_id)) {
                    if (detailInfo.cmt == null) {
                        detailInfo.cmt = new ArticleDetailInfo.CmtBean();
                    }
                    if (eventCmtLikeCounts.cmt != null && eventCmtLikeCounts.cmt.list != null) {
                        detailInfo.cmt.list = new ArrayList<>();
                        for (int j = 0; j < eventCmtLikeCounts.cmt.list.size(); j++) {
                            if (!"2".equals(eventCmtLikeCounts.cmt.list.get(j).type)) {
                                detailInfo.cmt.list.add(eventCmtLikeCounts.cmt.list.get(j));
                                if (detailInfo.cmt.list.size() == 3) {
                                    break;
                                }
                            }
                        }
                    }
                    detailInfo.actions.is_like = eventCmtLikeCounts.actions.is_like;
                    detailInfo.stats.like_count = eventCmtLikeCounts.stats.like_count;
                    detailInfo.stats.cmt_count = eventCmtLikeCounts.stats.cmt_count;
                    // Unlike the delete branch, the more flag here follows the total comment
                    // count, so a count of 3 gives 0 and a count of 4 gives 1.
                    if (eventCmtLikeCounts.stats.cmt_count > 3) {
                        detailInfo.cmt.more = 1;
                    } else {
                        detailInfo.cmt.more = 0;
                    }
                    //只更新指定的
                    recyclerView.getAdapter().notifyItemChanged(i);
                    break;
                }
            }
        }
        // A separate if rather than part of the chain above; it checks every item, casting rftype
        // 1 to 4 to the article, active, thread and software types, and sets follow_state on all
        // items by that user before one full redraw.
        if (eventId == EventId.CHANGE_FOLLOW) {
            String userId = (String) callbackDatas[0];
            String followState = (String) callbackDatas[1];
            for (int i = 0; i < opusList.size(); i++) {
                if (opusList.get(i).rftype == 1) {
                    ArticleDetailInfo articleDetailInfo = (ArticleDetailInfo) opusList.get(i).opusData;
                    if (!articleDetailInfo.user_id.equals(userId)) {
                        continue;
                    }
                    articleDetailInfo.follow_state = followState;
                    opusList.get(i).opusData = articleDetailInfo;
                } else if (opusList.get(i).rftype == 2) {
                    ActiveDetailInfo activeDetailInfo = (ActiveDetailInfo) opusList.get(i).opusData;
                    if (!activeDetailInfo.user_id.equals(userId)) {
                        continue;
                    }
                    activeDetailInfo.follow_state = followState;
                    opusList.get(i).opusData = activeDetailInfo;
                } else if (opusList.get(i).rftype == 3) {
                    ThreadDetailInfo threadDetailInfo = (ThreadDetailInfo) opusList.get(i).opusData;
                    if (!threadDetailInfo.user_id.equals(userId)) {
                        continue;
                    }
                    threadDetailInfo.follow_state = followState;
                    opusList.get(i).opusData = threadDetailInfo;
                } else if (opusList.get(i).rftype == 4) {
                    SoftWareDetailInfo softWareDetailInfo = (SoftWareDetailInfo) opusList.get(i).opusData;
                    if (!softWareDetailInfo.user_id.equals(userId)) {
                        continue;
                    }
                    softWareDetailInfo.follow_state = followState;
                    opusList.get(i).opusData = softWareDetailInfo;
                }
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void showOpusList(ArrayList<OpusListInfo> opusListInfos) {
        // Both indicators are stopped first, so a finished request always clears the refresh and
        // load-more spinners.
        refreshLayout.setRefreshing(false);
        recyclerView.finishLoadMore();
        if (opusListInfos != null && opusListInfos.size() > 0) {
            if (firstLoad) {
                firstLoad = false;
                opusList.clear();
                opusList.addAll(opusListInfos);

                recyclerView.getAdapter().notifyDataSetChanged();
            } else {
                int countBefore = opusList.size();
                opusList.addAll(opusListInfos);
                int afterCount = opusList.size();
                // Appending 10 items to 20 notifies an inserted range starting at 20 with length
                // 10, so the existing rows are not rebound.
                recyclerView.getAdapter().notifyItemRangeInserted(countBefore, afterCount - countBefore);
            }
            // The last item's time becomes the cursor that onLoadMore sends with the next page.
            lastTime = opusList.get(opusList.size() - 1).time;
        } else {
            // A null or empty result, even on a first load, tells the list there is nothing more
            // to load, and firstLoad stays unchanged.
            recyclerView.setHasMore(false);
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastDialogs.showToastText(context, msg);
    }

    @Override
    public Object getLayout() {
        return LayoutRes.activity_meetmore;
    }

    @Override
    public void initViews() {

        // The title bar back button goes through onBackPressed so the video player still gets the
        // first chance.
        titleBar.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // While a first page is pending, page and cursor are not yet valid, so a load-more
                // request is dropped.
                if (firstLoad) {
                    return;
                }
                page++;
                presenter.loadOpusPage(page, lastTime);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling settles, the helper gets the visible count, e.g. first visible 3
                // and last visible 6 give 4.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    videoHelper.updateVideoState(recyclerView, layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1;
                toggleGifPlayback(recyclerView, visibleCount);
                videoHelper.onScrolled();
            }
        });
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Passes the vertical velocity to the helper and returns false so the RecyclerView
                // still carries out the fling.
                videoHelper.onFling(velocityY);
                return false;
            }
        });

        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onPull(float dragPercent) {

            }

            @Override
            public void onRefresh() {
                // Resets to the first page with a zero cursor and sets firstLoad so the result
                // replaces the current list.
                refreshLayout.setRefreshing(true);
                recyclerView.finishLoadMore();
                firstLoad = true;
                page = 1;
                presenter.loadOpusPage(page, 0);
            }
        });
    }

    @Override
    public void initData() {
        context = this;
        titleBar = (TitleBarView) findViewById(ViewIds.titleBar);
        titleBar.setTitle(getString(StringRes2.meetmore_edit_recommend));
        recyclerView = (LoadMoreRecyclerView) findViewById(ViewIds.recyclerView);
        refreshLayout = (PullRefreshLayout) findViewById(ViewIds.pullRfresh);

        //设置主题色
        if (CircleSdk.environment != 1 && CommonUtils.getPrimaryColor() != 0) {
            refreshLayout.setLoadColor(CommonUtils.getPrimaryColor());
        }
        // The list and adapter must exist before the first load, because showOpusList fills
        // opusList and notifies the adapter.
        initRecyclerView();
        loadFirstPage();
    }

    @Override
    public void showLoading() {
        // Reached through OpusListView; here it ends both the refresh and load-more indicators
        // rather than showing one.
        refreshLayout.setRefreshing(false);
        recyclerView.finishLoadMore();
    }

    @Override
    public void hideLoading() {

    }
}
