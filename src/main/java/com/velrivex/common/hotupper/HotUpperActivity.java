/*
 * Shows a paged list of articles for one category, with inline video playback. initData creates
 * the presenter, views, adapter and video helper, and registers for EventBus. handleIntent, which
 * uses titleBar and presenter from initData, sets the title and requests the first page. Each
 * result arrives in showArticles, which appends to the shared articles list, advances page and
 * notifies the adapter. Event keeps that list in step with comments, likes, follows and deletions
 * made elsewhere. The video helper is asked which visible row should play after the first load,
 * deletions and idle scrolls, and it is paused and resumed with the activity and the share popup.
 */
package com.velrivex.common.hotupper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.elnenor.communityplayer.CommunityListVideoHelper;
import com.elnenor.communityplayer.CommunityVideoPlayerManager;
import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.hotupper.adapter.HotUpperAdapter;
import com.velrivex.common.hotupper.adapter.HotUpperViewHolder;
import com.velrivex.common.hotupper.presenter.HotUpperPresenter;
import com.velrivex.common.hotupper.presenter.HotUpperPresenterImpl;
import com.velrivex.common.hotupper.presenter.HotUpperView;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.meetpage.holder.BaseOpusHolder;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.topicpage.ListItemDecoration;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.TitleBarView;
import com.velrivex.ctrls.comment.OpusCommentFragment;
import com.velrivex.framework.EventId;
import com.velrivex.utils.ActivityStack;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotUpperActivity extends BaseActivity implements HotUpperView {

    private HotUpperPresenter presenter;
    private TitleBarView titleBar;
    private LoadMoreRecyclerView recyclerView;
    /**
     * Backing list shared with the adapter; every change to it here is followed by a notify call
     * so the adapter sees it.
     */
    private List<ArticleDetailInfo> articles = new ArrayList<>();
    private HotUpperAdapter adapter;
    /**
     * Next page to request; it starts at 1 and rises only in showArticles, so a load that returns
     * no batch asks for the same page again.
     */
    private int page = 1;
    private String categoryName;
    /**
     * True until the first batch arrives, which gets a full refresh instead of a range insert.
     */
    private boolean firstLoad = true;
    private LinearLayoutManager layoutManager;

    private CommunityListVideoHelper videoHelper;

    /**
     * Bound to the looper of the thread that creates the activity, the main thread, so posted
     * video checks queue behind pending UI work.
     */
    private Handler handler = new Handler();

    /**
     * Opens the hot-user list of a category; handleIntent reads both values back.
     */
    public static void open(Context context, String categoryName, String title) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("category_name", categoryName);
        params.put("title", title);
        ActivityLoader.startActivity(context, "128000252", params);
    }

    private void updateVisibleVideos(){
        // Posted rather than run at once so the RecyclerView can lay out changed rows before
        // visible positions are read.
        handler.post(new Runnable() {
            @Override
            public void run() {
                //仅当本页处于栈顶时更新视频播放状态
                if(ActivityStack.top() == HotUpperActivity.this){
                    // The count passed is the number of visible rows, last minus first plus one;
                    // e.g. rows 3 to 5 give 3.
                    videoHelper.updateVideoState(recyclerView,layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition()+1);
                }

            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage msg) {
        EventId eventId = msg.getEventId();
        Object[] args = msg.getArgs();
        if (eventId == EventId.REFRESH_AFTER_DELETE_OPUS_CMT) {
            String articlesId = (String) args[0];
            for (int i = 0; i < articles.size(); i++) {
                ArticleDetailInfo opusMapContent = articles.get(i);
                if (opusMapContent.art_id.equals(articlesId)) {
                    ArticleDetailInfo.StatsBean info = opusMapContent.stats;
                    int commentCount = info.cmt_count;
                    // The count drops by one but never below zero: 1 becomes 0, and 0 stays 0.
                    commentCount = commentCount - 1 > 0 ? commentCount - 1 : 0;
                    info.cmt_count = commentCount;
                    recyclerView.getAdapter().notifyItemChanged(i);
                    return;
                }

            }
        } else if (eventId == EventId.REFRESH_AFTER_DELETE_OPUS) {
            String artId = (String) args[0];
            for (int i = 0; i < articles.size(); i++) {
                if (articles.get(i).art_id.equals(artId)) {
                    // The player is released before the row is removed, and the loop stops at the
                    // first match.
                    videoHelper.release();//销毁播放器引用
                    articles.remove(i);
                    recyclerView.getAdapter().notifyItemRemoved(i);//需要动画，这里使用notifyItemRemoved
                    break;
                }
            }
            // Runs whether or not an article matched, re-checking which video should play.
            updateVisibleVideos();
        } else if (eventId == EventId.REFRESH_AFTER_CMT) {
            // Payloads that are not an ArticleDetailInfo are ignored.
            if (args[0] instanceof ArticleDetailInfo) {
                ArticleDetailInfo info = (ArticleDetailInfo) args[0];
                for (int i = 0; i < articles.size(); i++) {
                    ArticleDetailInfo mapContent = articles.get(i);
                    if (mapContent.art_id.equals(info.art_id)) {
                        // Copies the like state and both counters from the event's article, then
                        // refreshes only that row.
                        mapContent.actions.is_like = info.actions.is_like;
                        mapContent.stats.like_count = info.stats.like_count;
                        mapContent.stats.cmt_count = info.stats.cmt_count;
                        recyclerView.getAdapter().notifyItemChanged(i, false);
                        break;
                    }
                }
            }
        } else if (eventId == EventId.REFRESH_AFTER_LIKE) { //点赞
            ArticleDetailInfo info = (ArticleDetailInfo) args[0];
            // A null article is ignored.
            if (info == null) return;
            for (int i = 0; i < articles.size(); i++) {
                ArticleDetailInfo mapContent = articles.get(i);
                if (mapContent.art_id.equals(info.art_id)) {
                    mapContent.actions.is_like = info.actions.is_like;
                    mapContent.stats.like_count = info.stats.like_count;
                    mapContent.stats.cmt_count = info.stats.cmt_count;
                    // Unlike the comment path, a like refreshes the whole list.
                    recyclerView.getAdapter().notifyDataSetChanged();
                    break;
                }
            }
        } else if (eventId == EventId.CHANGE_FOLLOW) {
            //关注
            try {
                // Follow state is set on every article by that user, not just the first; with
                // fewer than two args only the refresh below runs. Any exception here is printed
                // and swallowed.
                if (args.length > 1) {
                    String userId = (String) args[0];
                    String followState = (String) args[1];
                    for (int i = 0; i < articles.size(); i++) {
                        ArticleDetailInfo mapContent = articles.get(i);
                        if (mapContent.user_info.user_id.equals(userId)) {
                            mapContent.follow_state = followState;
                        }
                    }
                }
                recyclerView.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (eventId == EventId.REFRESH_AFTER_ADD_OPUS_CMT) {
            //评论成功刷新一条评论
            if (args.length >= 2 && args[0] instanceof String) {
                // Adds one to the matching article's comment count and refreshes only that row.
                String artId = (String) args[0];
                ArrayList replies = (ArrayList) args[1];
                for (int i = 0; i < articles.size(); i++) {
                    ArticleDetailInfo mapContent = articles.get(i);
                    if (mapContent.art_id.equals(artId)) {
                        mapContent.stats.cmt_count = mapContent.stats.cmt_count + 1;
                        recyclerView.getAdapter().notifyItemChanged(i, false);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        String title = intent.getStringExtra("title");
        categoryName = intent.getStringExtra("category_name");
        // The intent's title replaces the default title set in initData.
        titleBar.setTitle(title);
        // page is still 1 here, so this is the first request; load-more cannot start it because it
        // waits for a non-empty list.
        presenter.loadArticles(categoryName, page);
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        // Stops load-more and shows the closing footer text; showArticles turns loading back on
        // when a batch arrives.
        recyclerView.finishLoadMore();
        recyclerView.setHasMore(false);
        recyclerView.setFooterNoMoreText("发布作品,获得更多人气,你也可以上榜~");
    }

    @Override
    public void showMessage(String msg) {
        ToastDialogs.showToastText(this,msg);
    }

    @Override
    public Object getLayout() {
        return LayoutRes.activity_hot_upper;
    }

    @Override
    public void onBackPressed() {
        // The video manager handles back first; when it consumes the press, the activity stays
        // open.
        if (CommunityVideoPlayerManager.instance().onBackPressed()) return;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        //需要先释放播放器
        BaseOpusHolder.releaseHolders(recyclerView);
        super.onDestroy();
        presenter.dispose();
        if(videoHelper != null){
            videoHelper.release();
        }

        // Pairs with the registration in initData.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(videoHelper != null){
            videoHelper.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(videoHelper != null){
            videoHelper.resume();
        }
    }

    @Override
    public void initViews() {
        titleBar.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more is ignored while the list is empty.
                if (articles.size() <= 0)return;
                presenter.loadArticles(categoryName, page);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Video state is re-evaluated only when scrolling stops, while each scroll step
                // just notifies the helper.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    videoHelper.updateVideoState(recyclerView,layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition()+1);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                videoHelper.onScrolled();
            }
        });

        adapter.setActionListener(new HotUpperViewHolder.CommentClickListener() {
            @Override
            public void onCommentClick(String artId, int position, com.velrivex.common.bean.ArticleCmtInfo info) {
                // Opens the comment panel as a fragment in cmt_fragment_frame_layout, passing the
                // article id, its row and the comment info.
                OpusCommentFragment fragment = OpusCommentFragment.newInstance(artId, position, info);
                loadRootFragment(ViewIds.cmt_fragment_frame_layout, fragment, null);
            }
        });

        adapter.setClickListener(new HotUpperViewHolder.ShareStateListener() {

            @Override
            public void onShareStateChanged(boolean showingSharePop) {
                // Video pauses while the share popup is showing and resumes when it closes.
                if(showingSharePop){
                    if(videoHelper != null){
                        videoHelper.pause();
                    }
                } else {
                    if(videoHelper != null){
                        videoHelper.resume();
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        presenter = new HotUpperPresenterImpl(this);
        presenter.setLoadingView(this);
        titleBar = (TitleBarView) findViewById(ViewIds.hot_upper_title_bar);
        titleBar.setTitle("热门up主");
        recyclerView = (LoadMoreRecyclerView) findViewById(ViewIds.hot_upper_recycler_view);
        recyclerView.addItemDecoration(new ListItemDecoration(CommonUtils.scaleByDensity(24), 1));
        layoutManager = new WrapperLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the same articles list, so changes made here reach it once a notify
        // call is made.
        adapter = new HotUpperAdapter(this, articles, hashCode());
        recyclerView.setAdapter(adapter);

        videoHelper = new CommunityListVideoHelper(this);

    }

    @Override
    public void showArticles(List<ArticleDetailInfo> list) {
        recyclerView.finishLoadMore();
        // Re-enables load-more, which hideLoading may have turned off.
        recyclerView.setHasMore(true);
        articles.addAll(list);
        // e.g. after page 1 returns 10 items, page becomes 2 for the next load-more.
        page++;
        if (recyclerView.getAdapter() != null) {
            if (firstLoad) {
                firstLoad = false;
                recyclerView.getAdapter().notifyDataSetChanged();
                // The first batch checks visible videos once it has been laid out.
                updateVisibleVideos();
            }
            else {
                // Later batches insert only the new range; e.g. with 10 old and 10 new items,
                // start is 20 minus 10, which is 10.
                int start = articles.size() - list.size();
                recyclerView.getAdapter().notifyItemRangeInserted(start,list.size());
            }
        }
    }

}
