/*
 * Shows a paged, pull-to-refresh feed of opus items loaded through OpusListPresenter, and keeps
 * the loaded items in step with edits made on other screens. initView adds the status-bar header,
 * sets up the list and adapter, then creates the presenter. lazyInit requests page 1, and initData
 * wires load-more, scrolling, fling, refresh and touch-transform listeners. showOpusList either
 * replaces the list while loading is true or appends to it, and keeps the last item's time as the
 * cursor for the next page. EventBus events, received between onCreate and onDestroy, patch like,
 * comment and follow fields of matching items in opusList in place and notify the adapter.
 */
package com.velrivex.common.meetpage.activity;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.elnenor.communityplayer.CommunityListVideoHelper;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ActiveDetailInfo;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseInfo;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.SoftWareDetailInfo;
import com.velrivex.common.bean.ThreadDetailInfo;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.meetpage.activity.opuslist.OpusListPresenter;
import com.velrivex.common.meetpage.activity.opuslist.OpusListView;
import com.velrivex.common.meetpage.holder.BaseOpusHolder;
import com.velrivex.common.meetpage.holder.OpusArticleHolder;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.topicpage.adapter.OpusListAdapter;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.TouchTransformLayout;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.ToastDialogs;
import com.garnefen.circle.CircleSdk;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeetMoreFragment extends BaseFragment implements OpusListView {

    private View rootView2;
    private LoadMoreRecyclerView recyclerView;
    private PullRefreshLayout refreshLayout;
    private OpusListPresenter presenter;
    /**
     * Backing list shared with opusAdapter; all event handlers mutate it in place and then notify
     * the adapter with matching indices.
     */
    private ArrayList<OpusListInfo> opusList;
    private OpusListAdapter opusAdapter;
    private CommunityListVideoHelper videoHelper;
    /**
     * True means the next non-empty result replaces the list instead of appending. It is set by
     * initPresenter and onRefresh and cleared only by a non-empty result, so load-more requests
     * are ignored until then.
     */
    private boolean loading;
    /**
     * Time of the last loaded item, sent as the cursor for the next page; a refresh sends 0
     * instead.
     */
    private int lastTime;
    /**
     * Pre-incremented on each load-more, so the first load-more asks for page 2; a refresh resets
     * it to 1.
     */
    private int pageIndex = 1;
    private WrapperLinearLayoutManager layoutManager;
    /**
     * Status-bar view inserted at index 0 of the root in initView and removed again in
     * onDestroyView.
     */
    private TextView headerView;

    /**
     * gif在屏幕移动时停止播放
     */
    private void updateGifPlayback(RecyclerView recyclerView, int childCount) {
        // Only runs when more than one item is visible. GIF covers of article holders whose top
        // lies strictly between -400 and 400 px play and all others stop: a top of 350 plays,
        // while 400 or 450 stops.
        if (childCount > 1) {  //当RecyclerView可见项大于1的时候进行优化操作
            for (int i = 0; i < childCount; i++) {
                // Any exception while looking up a child is printed and that child skipped, so the
                // remaining children are still handled.
                try {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                    if (holder instanceof OpusArticleHolder) {
                        Drawable drawable = ((OpusArticleHolder) holder).getCoverImageView().getDrawable();
                        if (((OpusArticleHolder) holder).getView().getTop() > -400 && ((OpusArticleHolder) holder).getView().getTop() < 400) {
                            if (drawable instanceof GifDrawable)
                                ((GifDrawable) drawable).start();
                        } else {
                            if (drawable instanceof GifDrawable)
                                ((GifDrawable) drawable).stop();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Arguments bundle is empty; the fragment reads nothing from it.
     */
    public static MeetMoreFragment newInstance() {
        Bundle args = new Bundle();
        MeetMoreFragment fragment = new MeetMoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Object getLayout() {
        return LayoutRes.activity_meetmore;
    }


    /**
     * Marks the first result as a replacing load before any request is made.
     */
    private void initPresenter() {
        loading = true;
        presenter = new OpusListPresenter(attachedContext);
        presenter.setLoadingView(this);
    }


    /**
     * Relies on initView having created the presenter; asks for page 1 with cursor 0.
     */
    @Override
    public void lazyInit(@Nullable Bundle savedInstanceState) {
        super.lazyInit(savedInstanceState);
        presenter.loadOpusList(1, 0);
    }

    private void initRecyclerView() {
        // The video helper is created here, so the adapter callbacks, scroll listeners and
        // lifecycle methods below all assume initRecyclerView has run.
        videoHelper = new CommunityListVideoHelper(this);

        opusList = new ArrayList<>();
        layoutManager = new WrapperLinearLayoutManager(attachedContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item except the first gets a top gap of 20 units scaled to screen width;
                // the first sits flush.
                if (parent.getChildLayoutPosition(view) != 0)
                    outRect.top = CommonUtils.scaleByScreenWidth(20);
            }
        });
        // The fragment's hashCode identifies this page to the adapter and is also sent as the
        // page_id extra parameter.
        opusAdapter = new OpusListAdapter(attachedContext, opusList, hashCode());
        HashMap<String, String> params = new HashMap<>();
        params.put("page_id", String.valueOf(hashCode()));
        opusAdapter.setExtraParams(params);
        opusAdapter.setStateListener(new OpusListAdapter.OnStateChangedListener() {
            @Override
            public void onStateChanged(boolean stop) {
                if (stop){
                    if (videoHelper!=null){
                        videoHelper.pause();
                    }
                }else{
                    if (videoHelper!=null){
                        videoHelper.resume();
                    }
                }
            }
        });
        opusAdapter.setActivityType(206);
        recyclerView.setAdapter(opusAdapter);
    }

    @Override
    protected void initView(View rootView) {
        rootView2 = rootView;
        headerView = StatusBarUtils.createDefaultStatusBar(getContext());
        ((ViewGroup)rootView2).addView(headerView,0);
        recyclerView = (LoadMoreRecyclerView) rootView.findViewById(ViewIds.recyclerView);
        refreshLayout = (PullRefreshLayout) rootView.findViewById(ViewIds.pullRfresh);
        // The primary colour tints the refresh indicator only when the SDK environment is not 1
        // and a non-zero primary colour is set.
        if (CircleSdk.environment != 1&&CommonUtils.getPrimaryColor()!=0){
            refreshLayout.setLoadColor(CommonUtils.getPrimaryColor());
        }
        // Needs recyclerView and refreshLayout found above; the list and adapter are built before
        // the presenter is created.
        initRecyclerView();
        initPresenter();
    }


    @Override
    public void showOpusList(ArrayList<OpusListInfo> list) {
        // Ends the pull-refresh indicator whatever the result, including an empty one.
        refreshLayout.setRefreshing(false);
        recyclerView.c();
        if (list != null && list.size() > 0) {
            // A replacing load clears old items and redraws everything; an append only notifies
            // the new range, e.g. 10 items plus 5 new gives notifyItemRangeInserted(10, 5).
            if (loading) {
                loading = false;
                opusList.clear();
                opusList.addAll(list);
                recyclerView.getAdapter().notifyDataSetChanged();
            } else {
                int p = opusList.size();
                opusList.addAll(list);
                recyclerView.getAdapter().notifyItemRangeInserted(p, list.size());
            }
            // Cursor comes from the last item of the whole list, not just the new page.
            lastTime = opusList.get(opusList.size() - 1).time;
        } else {
            // A null or empty result ends paging; the list and lastTime are left as they were.
            recyclerView.setHasMore(false);
        }
    }


    @Override
    public void initData() {
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Skips paging while a replacing load is pending, so a refresh result is never
                // appended to.
                if (loading) {
                    return;
                }
                presenter.loadOpusList(++pageIndex, lastTime);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Video state is only updated once scrolling stops, using the count of visible
                // positions: first visible 3 and last 5 gives 3.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    videoHelper.updateVideoState(recyclerView, layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll step, so GIF playback and the video helper track the list
                // continuously.
                int childCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1;
                updateGifPlayback(recyclerView, childCount);
                videoHelper.onScrolled();
            }
        });

        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Returning false lets the RecyclerView still perform its own fling after the
                // helper sees the vertical speed.
                videoHelper.onFling(velocityY);
                return false;
            }
        });

        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets loading, page index and cursor so the next result replaces the whole list
                // from page 1.
                loading = true;
                refreshLayout.setRefreshing(true);
                recyclerView.c();
                pageIndex = 1;
                presenter.loadOpusList(pageIndex, 0);
            }
            @Override
            public void onPull(float fraction) {

            }
        });

        opusAdapter.setTouchTransformListener(new TouchTransformLayout.EmptyTouchStateListener() {
            @Override
            public void onTransformStart() {
                // While an item is being touch-transformed, list layout is suppressed,
                // pull-refresh is disabled and the activity blocks touches; onTransformEnd
                // reverses all three.
                recyclerView.suppressLayout(true);
                refreshLayout.setNotPullDownRefresh(true);
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).setTouchBlocked(true);
                }
            }

            @Override
            public void onTransformEnd() {
                recyclerView.suppressLayout(false);
                refreshLayout.setNotPullDownRefresh(false);
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).setTouchBlocked(false);
                }
            }
        });
    }


    @Override
    public void showLoading() {
        // Only stops the refresh indicator; there is no separate loading view.
        refreshLayout.setRefreshing(false);
        recyclerView.c();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String msg) {
        ToastDialogs.showToastText(attachedContext,msg);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events arrive even while the view is
        // destroyed and recreated.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Releases in order: header, scroll listeners, opus holders, video helper, then the
        // presenter's pending work.
        super.onDestroyView();
        if (headerView !=null){
            ((ViewGroup)rootView2).removeView(headerView);
        }
        recyclerView.clearOnScrollListeners();
        BaseOpusHolder.releaseHolders(recyclerView);
        videoHelper.release();
        presenter.dispose();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Video playback stops whenever the fragment pauses; onResume does not restart it.
        videoHelper.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Gives an article a comment bean and list where either is missing; an existing bean is kept.
     */
    private void ensureCmt(ArticleDetailInfo info) {
        if (info.cmt == null) {
            info.cmt = new ArticleDetailInfo.CmtBean();
        }
        if (info.cmt.list == null) {
            info.cmt.list = new ArrayList<>();
        }
    }

    /**
     * 对应的事件响应
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage eventMessage) {
        // Dispatches on the event id; each branch reads its arguments by position and only touches
        // article items with rftype 1, except CHANGE_FOLLOW.
        EventId eventId = eventMessage.getEventId();
        Object[] argArray = eventMessage.getArgs();
        // Updates the first article with the same art_id: its comment list is replaced only when
        // the event carries one, and like state, like count and comment count are always copied.
        if (eventId == EventId.REFRESH_AFTER_LIKE) {
            ArticleDetailInfo info = (ArticleDetailInfo) argArray[0];
            if (info == null) {
                return;
            }
            for (int i = 0; i < opusList.size(); i++) {
                if (opusList.get(i).rftype == 1) {
                    ArticleDetailInfo oldInfo = (ArticleDetailInfo) opusList.get(i).opusData;
                    if (oldInfo.art_id.equals(info.art_id)) {
                        if (info.cmt != null && info.cmt.list != null) {
                            ensureCmt(oldInfo);
                            oldInfo.cmt.list.clear();
                            oldInfo.cmt.list.addAll(info.cmt.list);
                        }
                        oldInfo.actions.is_like = info.actions.is_like;
                        oldInfo.stats.like_count = info.stats.like_count;
                        oldInfo.stats.cmt_count = info.stats.cmt_count;
                        opusList.get(i).opusData = oldInfo;
                        recyclerView.getAdapter().notifyDataSetChanged();
                        return;
                    }
                }
            }
        } else if (eventId == EventId.REFRESH_AFTER_DELETE_OPUS_CMT) {
            // Arguments are the article id, a comment id and the comments remaining after the
            // deletion.
            String artId = (String) argArray[0];
            String cmtId = (String) argArray[1];
            ArrayList<ArticleCmtInfo> list = (ArrayList<ArticleCmtInfo>) argArray[2];
            for (int i = 0; i < opusList.size(); i++) {
                if (opusList.get(i).rftype != 1) {
                    continue;
                }
                ArticleDetailInfo detailInfo = (ArticleDetailInfo) opusList.get(i).opusData;
                if (detailInfo.art_id.equals(artId)) {
                    // Keeps the first three comments whose type is not "2"; e.g. five comments
                    // with two of type "2" keep three and set more to 1, since more counts every
                    // remaining comment.
                    ArrayList<ArticleCmtInfo> listCmt = new ArrayList<>();
                    for (int j = 0; j < list.size(); j++) {
                        if (!"2".equals(list.get(j).type)) {
                            listCmt.add(list.get(j));
                            if (listCmt.size() == 3) {
                                break;
                            }
                        }
                    }
                    if (detailInfo.cmt == null) {
                        detailInfo.cmt = new ArticleDetailInfo.CmtBean();
                    }
                    detailInfo.cmt.list = listCmt;
                    detailInfo.cmt.more = list.size() > 3 ? 1 : 0;
                    // Comment count drops by one but never below zero: 1 becomes 0, and 0 stays 0.
                    detailInfo.stats.cmt_count = detailInfo.stats.cmt_count - 1 > 0 ? detailInfo.stats.cmt_count - 1 : 0;
                    opusList.get(i).opusData = detailInfo;
                    recyclerView.getAdapter().notifyItemChanged(i);
                    return;
                }
            }
        } else if (eventId == EventId.REFRESH_AFTER_DELETE_OPUS) {
            String artId = (String) argArray[0];
            // Removes every matching article, not just the first; i-- rechecks the index after
            // removal, since the next item shifts into it.
            for (int i = 0; i < opusList.size(); i++) {
                if (opusList.get(i).rftype == 1 && ((ArticleDetailInfo) opusList.get(i).opusData).art_id.equals(artId)) {
                    opusList.remove(i);
                    recyclerView.getAdapter().notifyItemRemoved(i);
                    i--;
                }
            }
        } else if (eventId == EventId.REFRESH_AFTER_CMT) {
            // Only acts when the first argument is an article; the comment preview is rebuilt from
            // the first three comments whose type is not "2".
            if (argArray[0] instanceof ArticleDetailInfo) {
                ArticleDetailInfo info = (ArticleDetailInfo) argArray[0];
                if (info == null) {
                    return;
                }
                for (int i = 0; i < opusList.size(); i++) {
                    if (opusList.get(i).rftype != 1) {
                        continue;
                    }
                    ArticleDetailInfo opusData = (ArticleDetailInfo) opusList.get(i).opusData;
                    if (opusData.art_id.equals(info.art_id)) {
                        ensureCmt(opusData);
                        if (info.cmt != null && info.cmt.list != null) {
                            opusData.cmt.list.clear();
                            for (int j = 0; j < info.cmt.list.size(); j++) {
                                if (!"2".equals(info.cmt.list.get(j).type)) {
                                    opusData.cmt.list.add(info.cmt.list.get(j));
                                    if (opusData.cmt.list.size() == 3) {
                                        break;
                                    }
                                }
                            }
                        }
                        opusData.actions.is_like = info.actions.is_like;
                        opusData.stats.like_count = info.stats.like_count;
                        opusData.stats.cmt_count = info.stats.cmt_count;
                        // Unlike the delete branch, more follows the total comment count: a count
                        // of 4 sets it to 1 even if only three comments are shown.
                        if (opusData.stats.cmt_count > 3) {
                            opusData.cmt.more = 1;
                        } else {
                            opusData.cmt.more = 0;
                        }
                        recyclerView.getAdapter().notifyItemChanged(i);
                        return;
                    }
                }
            }
        } else if (eventId == EventId.CHANGE_FOLLOW) {
            String userId = (String) argArray[0];
            String followState = (String) argArray[1];
            // rftype 1 to 4 hold an article, an active item, a thread or software details;
            // follow_state is set on every item by that user, and other types are skipped.
            for (int i = 0; i < opusList.size(); i++) {
                BaseInfo droit = null;
                if (opusList.get(i).rftype == 1) {
                    droit = (ArticleDetailInfo) opusList.get(i).opusData;
                    if (!((ArticleDetailInfo) droit).user_id.equals(userId)) {
                        continue;
                    }
                    ((ArticleDetailInfo) droit).follow_state = followState;
                } else if (opusList.get(i).rftype == 2) {
                    droit = (ActiveDetailInfo) opusList.get(i).opusData;
                    if (!((ActiveDetailInfo) droit).user_id.equals(userId)) {
                        continue;
                    }
                    ((ActiveDetailInfo) droit).follow_state = followState;
                } else if (opusList.get(i).rftype == 3) {
                    droit = (ThreadDetailInfo) opusList.get(i).opusData;
                    if (!((ThreadDetailInfo) droit).user_id.equals(userId)) {
                        continue;
                    }
                    ((ThreadDetailInfo) droit).follow_state = followState;
                } else if (opusList.get(i).rftype == 4){
                    droit = (SoftWareDetailInfo) opusList.get(i).opusData;
                    if (!((SoftWareDetailInfo) droit).user_id.equals(userId)) {
                        continue;
                    }
                    ((SoftWareDetailInfo) droit).follow_state = followState;
                }else {
                    continue;
                }
                opusList.get(i).opusData = droit;
            }
            // Redraws the whole list once after the loop, even when no item matched.
            recyclerView.getAdapter().notifyDataSetChanged();
        }else if (eventId == EventId.REFRESH_AFTER_ADD_OPUS_CMT){
            // Both forms need at least two arguments; fewer are ignored.
            if (argArray.length<2) {
                return;
            }
            // One form carries a new comment and an index into opusList; the other carries an
            // article id and its full comment list.
            if (argArray[0] instanceof ArticleCmtInfo){
                ArticleCmtInfo info = (ArticleCmtInfo) argArray[0];
                // The position has to be a valid index into opusList, and the item is changed only
                // if its art_id matches the comment's.
                int position = (int) argArray[1];
                if (opusList.get(position).rftype == 1 && opusList.get(position).opusData instanceof ArticleDetailInfo) {
                    ArticleDetailInfo opusData = (ArticleDetailInfo) opusList.get(position).opusData;
                    if (opusData.art_id.equals(info.art_id)) {
                        if (opusData.cmt == null || opusData.cmt.list == null) {
                            opusData.cmt = new ArticleDetailInfo.CmtBean();
                            opusData.cmt.list = new ArrayList<>();
                        }
                        // The new comment goes to the head of the preview; more is set once the
                        // list exceeds three and is never reset here.
                        opusData.cmt.list.add(0, info);
                        if (opusData.cmt.list.size() > 3) {
                            opusData.cmt.more = 1;
                        }
                        opusData.stats.cmt_count++;
                        recyclerView.getAdapter().notifyItemChanged(position);
                    }
                }
            }else{
                String artId = (String) argArray[0];
                ArrayList<ArticleCmtInfo> list = (ArrayList<ArticleCmtInfo>) argArray[1];
                for (int i = 0; i < opusList.size(); i++) {
                    if (opusList.get(i).rftype == 1) {
                        ArticleDetailInfo opusData = (ArticleDetailInfo) opusList.get(i).opusData;
                        if (opusData.art_id.equals(artId)) {
                            // The preview is rebuilt by CommonUtils from the full list, and only
                            // the first matching article is updated.
                            opusData.cmt = CommonUtils.buildCommentPreview(list);
                            opusData.stats.cmt_count++;
                            recyclerView.getAdapter().notifyItemChanged(i);
                            return;
                        }
                    }
                }
            }
        }
    }
}
