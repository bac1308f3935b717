/*
 * Shows one channel's posts in a load-more list and keeps that list in step with changes made
 * elsewhere in the app. The presenter returns results through showOpusList, which replaces the
 * content and resets paging, and appendOpusList, which adds a page. opusList is the same list
 * object the adapter was built with, so every change is made in place and then announced to the
 * adapter. EventBus events patch single items for comments, likes and follow state. initView
 * creates the presenter, adapter and list, so it has to run before lazyInit and initData.
 */
package com.velrivex.common.channel.detail.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.Analytics;
import app.res2.EventIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.elnenor.communityplayer.CommunityListVideoHelper;
import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ActiveDetailInfo;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.RecommendUserBean;
import com.velrivex.common.bean.SoftWareDetailInfo;
import com.velrivex.common.bean.ThreadDetailInfo;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.channel.detail.ChannelDetailActivity;
import com.velrivex.common.channel.detail.mvp.OpusListPresenter;
import com.velrivex.common.channel.detail.mvp.OpusListView;
import com.velrivex.common.channel.detail.mvp.OpusListPresenterImpl;
import com.velrivex.common.meetpage.guide.GuideHelper;
import com.velrivex.common.meetpage.holder.BaseOpusHolder;
import com.velrivex.common.meetpage.holder.OpusArticleHolder;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.topicpage.adapter.OpusListAdapter;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.TouchTransformLayout;
import com.velrivex.ctrls.comment.CmtInputFragment;
import com.velrivex.ctrls.comment.OpusCommentFragment;
import com.velrivex.framework.EventId;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.CommonUtils;
import com.garnefen.circle.CirclePermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the OpusListView for its presenter. It also registers itself on EventBus for the time
 * its view exists, from initView to onDestroyView.
 */
public class ChannelHotFragment extends BaseFragment implements OpusListView
{
    private OpusListPresenter presenter;
    private LoadMoreRecyclerView recyclerView;
    private WrapperLinearLayoutManager layoutManager;
    private OpusListAdapter adapter;
    /**
     * Page number passed to the next loadPage call. Each appended batch moves it forward by one,
     * and a fresh first page sets it to 2.
     */
    private int page = 1;
    /**
     * This object is handed to the adapter in initView and is never reassigned. Clearing and
     * adding keep the adapter pointed at the same data.
     */
    private ArrayList<OpusListInfo> opusList = new ArrayList<>();
    /**
     * Stays null until lazyInit reads the arguments. Load-more and onInvisibleCallback pass it to
     * the presenter.
     */
    private String categoryId;
    private CommunityListVideoHelper videoHelper;

    /**
     * Stores the channel id and title under the keys that lazyInit reads back. The container id
     * goes under its own key, which this class never reads.
     */
    public static ChannelHotFragment newInstance(int containerId, String categoryId, String categoryTitle) {
        Bundle args = new Bundle();
        args.putString("category_id", categoryId);
        args.putString("category_title", categoryTitle);
        args.putInt("fragmentation_arg_container", containerId);
        ChannelHotFragment fragment = new ChannelHotFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void lazyInit(@Nullable Bundle savedInstanceState) {
        super.lazyInit(savedInstanceState);
        Bundle args = getArguments();
        categoryId = args.getString("category_id");
        String categoryTitle = args.getString("category_title");
        presenter.loadPage(categoryId, page);

        HashMap<String, String> extraParams = new HashMap<>();
        extraParams.put("page_id", String.valueOf(hashCode()));
        extraParams.put("category_id", categoryId);
        extraParams.put("category_title", categoryTitle);
        adapter.setExtraParams(extraParams);
    }

    @Override
    protected void initView(View view) {
        // Binds the presenter to this fragment, so loading results come back through the
        // OpusListView methods below.
        presenter = new OpusListPresenterImpl(getContext());
        presenter.setLoadingView(this);
        EventBus.getDefault().register(this);
        videoHelper = new CommunityListVideoHelper(this);

        recyclerView = (LoadMoreRecyclerView) view.findViewById(ViewIds.fragment_list_recycler_view);
        layoutManager = new WrapperLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new OpusListAdapter(getContext(), opusList, hashCode());
        adapter.setActivityType(211);
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundColor(Color.WHITE);
    }

    /**
     * Ends the load-more spinner, then moves the page forward. For example, after page 2 arrives,
     * page becomes 3 for the next scroll to the bottom.
     */
    @Override
    public void appendOpusList(List<OpusListInfo> opusList) {
        recyclerView.finishLoadMore();
        // Advances only when a batch actually arrives, so a failed request retries the same page
        // number.
        page++;
        this.opusList.addAll(opusList);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Stops the parent activity's pull-to-refresh if there is one. Any playing video is released
     * before its row is replaced.
     */
    @Override
    public void showOpusList(List<OpusListInfo> opusList) {
        if (getContext() instanceof ChannelDetailActivity) {
            ((ChannelDetailActivity) getContext()).stopRefresh();
        }
        videoHelper.release();
        // Page 1 has just been shown, so the next load-more asks for page 2.
        page = 2;
        this.opusList.clear();
        this.opusList.addAll(opusList);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
    }

    @Override
    protected void initData() {
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more does nothing while the list is empty. The first page has to come from
                // lazyInit or onInvisibleCallback.
                if (opusList.size() <= 0) return;
                presenter.loadPage(categoryId, page);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The article holder that was marked visible when scrolling last stopped. It is marked
            // invisible again as soon as scrolling resumes.
            private OpusArticleHolder lastHolder;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Counts the rows on screen from the first and last visible positions. For
                    // example, first 3 and last 7 give 5.
                    int visibleCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1;
                    videoHelper.updateVideoState( recyclerView, visibleCount);

                    OpusArticleHolder holder = GuideHelper.findArticleHolder(ChannelHotFragment.this.recyclerView, visibleCount);
                    lastHolder = holder;
                    if (holder != null) {
                        holder.setItemVisible(true);
                    }
                } else if (lastHolder != null) {
                    lastHolder.setItemVisible(false);
                    lastHolder = null;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh in the activity is re-enabled only once the first item is fully
                // visible at the top.
                if(layoutManager.findFirstCompletelyVisibleItemPosition()==0 && getActivity() instanceof ChannelDetailActivity){
                    ((ChannelDetailActivity) getActivity()).enableRefresh();
                }
                CommonUtils.toggleGifPlayback(recyclerView,
                        layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1);
                videoHelper.onScrolled();
            }
        });

        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                videoHelper.onFling(velocityY);
                // Returning false leaves the fling unconsumed, so the list still scrolls normally
                // after the video helper has seen the velocity.
                return false;
            }
        });

        adapter.setArticleListener(new OpusListAdapter.OnArticleActionListener() {

            @Override
            public void onArticleClicked(ArticleDetailInfo articleDetailInfo, int index) {
                // Without the permission, the method returns before opening the comment input.
                if (!CirclePermission.isPermitted(getContext(), EventIds.秀详情_点击发送评论)) return;
                CmtInputFragment commentFragment = CmtInputFragment.newInstance(articleDetailInfo.art_id, index, null, articleDetailInfo.is_ads);
                startFragment(commentFragment, null);
            }

            @Override
            public void onArticleCommentClicked(ArticleDetailInfo articleDetailInfo, int index, ArticleCmtInfo cmtInfo) {
                OpusCommentFragment commentFragment = OpusCommentFragment.newInstance(articleDetailInfo.art_id, index, cmtInfo, articleDetailInfo.is_ads);
                startFragment(commentFragment, null);
            }
        });

        // While an item is being touch-transformed, list layout is suppressed and the activity
        // blocks touches. onTransformEnd undoes both, so start and end must come in pairs.
        adapter.setTouchTransformListener(new TouchTransformLayout.EmptyTouchStateListener() {
            @Override
            public void onTransformEnd() {
                recyclerView.suppressLayout(false);
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).setTouchBlocked(false);
                }
            }

            @Override
            public void onTransformStart() {
                recyclerView.suppressLayout(true);
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).setTouchBlocked(true);
                }
            }
        });
    }

    @Override
    public boolean isSwipeEnabled() {
        // Swipe is allowed only when the list cannot scroll further up, or when no view exists
        // yet.
        if (recyclerView != null) {
            return !recyclerView.canScrollVertically(-1);
        }
        return true;
    }

    @Override
    public void showMessage(String message) {
        ToastDialogs.showToastText(getContext(),message);
    }

    @Override
    public void onDestroyView() {
        // Releases video and holders and disposes the presenter. It also unregisters from
        // EventBus, matching the register call in initView.
        super.onDestroyView();
        videoHelper.release();
        BaseOpusHolder.releaseHolders(recyclerView);
        presenter.dispose();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        EventId eventId = eventMessage.getEventId();
        Object[] args = eventMessage.getArgs();
        if (eventId == EventId.REFRESH_AFTER_DELETE_OPUS_CMT) {
            // The arguments are the post id, the deleted comment's id and the remaining comments.
            // The preview is rebuilt from those remaining comments.
            String opusId = (String) args[0];
            String deleteId = (String) args[1];
            ArrayList<ArticleCmtInfo> cmtInfos = (ArrayList<ArticleCmtInfo>) args[2];
            for (int i = 0; i < opusList.size(); i++) {
                if (opusList.get(i).opusData instanceof ArticleDetailInfo) {
                    ArticleDetailInfo articleDetailInfo = (ArticleDetailInfo) opusList.get(i).opusData;
                    if (articleDetailInfo.art_id.equals(opusId)) {
                        articleDetailInfo.cmt = CommonUtils.buildCommentPreview(cmtInfos);
                        // Decrements the count but never below zero. For example, 3 becomes 2, 1
                        // becomes 0, and 0 stays 0 because 0 - 1 is not greater than 0.
                        articleDetailInfo.stats.cmt_count = articleDetailInfo.stats.cmt_count - 1 > 0 ? articleDetailInfo.stats.cmt_count - 1 : 0;
                        opusList.get(i).opusData = articleDetailInfo;
                        recyclerView.getAdapter().notifyItemChanged(i, false);
                        break;
                    }
                }
            }
        } else if (eventId == EventId.REFRESH_AFTER_CMT) {
            // Only an article payload is handled. Anything else ends the event here.
            if(!(args[0] instanceof ArticleDetailInfo)) return;
            ArticleDetailInfo articleDetailInfo = (ArticleDetailInfo) args[0];
            if(null==articleDetailInfo) return;
            for (int i = 0; i < opusList.size(); i++) {
                if (opusList.get(i).opusData instanceof ArticleDetailInfo) {
                    ArticleDetailInfo oldDetailInfo = (ArticleDetailInfo) opusList.get(i).opusData;
                    if (oldDetailInfo.art_id.equals(articleDetailInfo.art_id)) {
                        // Makes sure the old item has a comment holder before its list is cleared,
                        // and before more is set below.
                        ensureCmt(oldDetailInfo);
                        // Keeps up to three incoming comments whose type is not "2", in their
                        // original order. For example, incoming types 1, 2, 1, 1, 1 keep the
                        // first, third and fourth. If the payload has no comment list, the old
                        // preview stays.
                        if(articleDetailInfo.cmt!=null&&articleDetailInfo.cmt.list!=null){
                            oldDetailInfo.cmt.list.clear();
                            for (int j = 0; j < articleDetailInfo.cmt.list.size(); j++) {
                                if(!"2".equals(articleDetailInfo.cmt.list.get(j).type)){
                                    oldDetailInfo.cmt.list.add(articleDetailInfo.cmt.list.get(j));
                                    if(oldDetailInfo.cmt.list.size()==3){
                                        break;
                                    }
                                }
                            }
                        }
                        oldDetailInfo.actions.is_like = articleDetailInfo.actions.is_like;
                        oldDetailInfo.stats.like_count = articleDetailInfo.stats.like_count;
                        oldDetailInfo.stats.cmt_count = articleDetailInfo.stats.cmt_count;
                        // more is set from the total count, not the preview size. For example, a
                        // count of 4 sets 1, and a count of 3 sets 0.
                        if (articleDetailInfo.stats.cmt_count > 3) {
                            oldDetailInfo.cmt.more = 1;
                        } else {
                            oldDetailInfo.cmt.more = 0;
                        }
                        recyclerView.getAdapter().notifyItemChanged(i, false);
                        break;
                    }
                }
            }
        }
        // This check starts a second chain. A like event runs only here, because its id matches
        // none of the branches above.
        if (eventId == EventId.REFRESH_AFTER_LIKE) {
            ArticleDetailInfo currentArticle = (ArticleDetailInfo) args[0];
            if(null==currentArticle) return;
            for (int i = 0; i < opusList.size(); i++) {
                if (opusList.get(i).opusData instanceof ArticleDetailInfo) {
                    ArticleDetailInfo articleDetailInfo = (ArticleDetailInfo) opusList.get(i).opusData;
                    if (articleDetailInfo.art_id.equals(currentArticle.art_id)) {
                        // Unlike the comment branch, the incoming comment list is copied whole,
                        // with no type filter or limit of three.
                        if(currentArticle.cmt!=null&&currentArticle.cmt.list!=null){
                            ensureCmt(articleDetailInfo);
                            articleDetailInfo.cmt.list.clear();
                            articleDetailInfo.cmt.list.addAll(currentArticle.cmt.list);
                        }
                        articleDetailInfo.actions.is_like = currentArticle.actions.is_like;
                        articleDetailInfo.stats.like_count = currentArticle.stats.like_count;
                        articleDetailInfo.stats.cmt_count = currentArticle.stats.cmt_count;
                        recyclerView.getAdapter().notifyItemChanged(i, false);
                        break;
                    }
                }
            }
        } else if (eventId == EventId.REFRESH_AFTER_ADD_OPUS_CMT) {
            // Two argument forms reach this branch, and both need at least two values. One is a
            // comment plus its row position. The other is a post id plus the full comment list.
            if (args.length < 2) {
                return;
            }
            if(args[0] instanceof ArticleCmtInfo){
                ArticleCmtInfo cmtInfo = (ArticleCmtInfo) args[0];
                int postIndex = (int) args[1];
                // The row at the given position must be of rftype 1 and hold an article with the
                // same id. Otherwise nothing changes.
                if(opusList.get(postIndex).rftype!=1) return;
                if(opusList.get(postIndex).opusData instanceof ArticleDetailInfo){
                    ArticleDetailInfo articleDetailInfo = (ArticleDetailInfo) opusList.get(postIndex).opusData;
                    if(articleDetailInfo.art_id.equals(cmtInfo.art_id)){
                        if(articleDetailInfo.cmt==null||articleDetailInfo.cmt.list==null){
                            articleDetailInfo.cmt = new ArticleDetailInfo.CmtBean();
                            articleDetailInfo.cmt.list = new ArrayList<>();
                        }
                        // The new comment goes to the front of the preview. more becomes 1 once
                        // the preview holds more than three comments, for example after adding a
                        // fourth.
                        articleDetailInfo.cmt.list.add(0,cmtInfo);
                        if(articleDetailInfo.cmt.list.size()>3){
                            articleDetailInfo.cmt.more = 1;
                        }
                        articleDetailInfo.stats.cmt_count = articleDetailInfo.stats.cmt_count + 1;
                        recyclerView.getAdapter().notifyItemChanged(postIndex, false);
                        // Only the one row at the given position is refreshed.
                        return;
                    }
                }
            }else {
                String opusId = (String) args[0];
                ArrayList<ArticleCmtInfo> cmtInfos = (ArrayList<ArticleCmtInfo>) args[1];
                for (int i = 0; i < opusList.size(); i++) {
                    // Rows of rftype 1 are cast to ArticleDetailInfo here without a type check.
                    if(opusList.get(i).rftype==1){
                        ArticleDetailInfo articleDetailInfo = (ArticleDetailInfo) opusList.get(i).opusData;
                        if (articleDetailInfo.art_id.equals(opusId)) {
                            // The preview is rebuilt from the full list sent with the event, and
                            // the count rises by one.
                            articleDetailInfo.cmt = CommonUtils.buildCommentPreview(cmtInfos);
                            articleDetailInfo.stats.cmt_count = articleDetailInfo.stats.cmt_count + 1;
                            recyclerView.getAdapter().notifyItemChanged(i, false);
                            break;
                        }
                    }
                }
            }
        }else if(eventId==EventId.CHANGE_FOLLOW){
            // The arguments are the user id and the new follow state.
            String userId = (String) args[0];
            String followState = (String) args[1];
            boolean isFollow = false;
            // There is no break, so every row by that user is updated. This covers rftype 1 to 4
            // rows and each matching entry inside rftype 5 recommendation rows.
            for (int i = 0; i < opusList.size(); i++) {
                if(opusList.get(i).rftype==1){
                    ArticleDetailInfo articleDetailInfo = (ArticleDetailInfo) opusList.get(i).opusData;
                    if(articleDetailInfo.user_id.equals(userId)){
                        articleDetailInfo.follow_state = followState;
                        opusList.get(i).opusData = articleDetailInfo;
                        isFollow = true;
                    }
                }else if(opusList.get(i).rftype==2){
                    ActiveDetailInfo activeDetailInfo = (ActiveDetailInfo) opusList.get(i).opusData;
                    if(activeDetailInfo.user_id.equals(userId)){
                        activeDetailInfo.follow_state = followState;
                        opusList.get(i).opusData = activeDetailInfo;
                        isFollow = true;
                    }
                }else if(opusList.get(i).rftype==3){
                    ThreadDetailInfo threadDetailInfo = (ThreadDetailInfo) opusList.get(i).opusData;
                    if(threadDetailInfo.user_id.equals(userId)){
                        threadDetailInfo.follow_state = followState;
                        opusList.get(i).opusData = threadDetailInfo;
                        isFollow = true;
                    }
                }else if(opusList.get(i).rftype==4){
                    SoftWareDetailInfo softWareDetailInfo = (SoftWareDetailInfo) opusList.get(i).opusData;
                    if(softWareDetailInfo.user_id.equals(userId)){
                        softWareDetailInfo.follow_state = followState;
                        opusList.get(i).opusData = softWareDetailInfo;
                        isFollow = true;
                    }
                }else if(opusList.get(i).rftype==5){
                    if(opusList.get(i).opusData instanceof RecommendUserBean){
                        RecommendUserBean recommendUserBean = (RecommendUserBean) opusList.get(i).opusData;
                        for (int j = 0; j < recommendUserBean.getList().size(); j++) {
                            if(recommendUserBean.getList().get(j).getUser_info()!=null&&recommendUserBean.getList().get(j).getUser_info().user_id.equals(userId)){
                                recommendUserBean.getList().get(j).setFollow_state(followState);
                                opusList.get(i).opusData = recommendUserBean;
                                isFollow = true;
                            }
                        }
                    }
                }
                // Once any match has been found, the whole list is refreshed from inside the loop.
                if(isFollow&&recyclerView.getAdapter()!=null){
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Gives an article without a comment preview an empty one, so its list can be filled.
     */
    private void ensureCmt(ArticleDetailInfo articleDetailInfo) {
        if(articleDetailInfo.cmt==null){
            articleDetailInfo.cmt = new ArticleDetailInfo.CmtBean();
            articleDetailInfo.cmt.list = new ArrayList<>();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops video playback whenever the fragment pauses.
        videoHelper.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page event is logged and video resumed only when the fragment is neither hidden nor
        // flagged invisible.
        if (!isHidden() && getUserVisibleHint()) {
            Analytics.onEventById(getContext(), StringRes2.页面_频道_频道热门页面);
            videoHelper.resume();
        }
    }

    @Override
    public void showLoading() {
        // Ends the load-more spinner, marks more pages as available and stops the parent's
        // refresh.
        recyclerView.finishLoadMore();
        recyclerView.setHasMore(true);
        if (getContext() instanceof ChannelDetailActivity) {
            ((ChannelDetailActivity) getContext()).stopRefresh();
        }
    }

    @Override
    protected Object getLayout() {
        return LayoutRes.fragment_list_layout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before initView has created the video helper, so a null helper is
        // skipped.
        if (videoHelper == null) return;
        if (!isVisibleToUser) {
            videoHelper.pause();
        } else {
            videoHelper.resume();
        }
    }

    @Override
    public void onInvisibleCallback() {
        super.onInvisibleCallback();
        if (presenter != null) {
            // Reloads the first page for the channel each time the fragment becomes invisible. The
            // null check covers calls made before initView.
            presenter.loadFirstPage(categoryId);
        }
    }

    @Override
    public void hideLoading() {
        recyclerView.finishLoadMore();
        // Same as showLoading, except that hasMore is set to false, which stops further load-more
        // calls from the list.
        recyclerView.setHasMore(false);
        if (getContext() instanceof ChannelDetailActivity) {
            ((ChannelDetailActivity) getContext()).stopRefresh();
        }
    }

    /**
     * Returns the cover image URL of the first item if it is an article, otherwise null.
     */
    public String getCoverImageUrl() {
        if (!opusList.isEmpty() && opusList.get(0).opusData instanceof ArticleDetailInfo) {
            return ((ArticleDetailInfo) opusList.get(0).opusData).cover_img_url_145;
        }
        return null;
    }
}
