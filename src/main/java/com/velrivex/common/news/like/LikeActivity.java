/*
 * Shows the paged list of likes on the user's content in a load-more list, with LikePresenter
 * fetching and this activity, as its CommentView, receiving results. The page counter is shared
 * between both sides: scrolling raises it before asking for the next page, and showComments
 * replaces the list on page 1 and appends otherwise. showLoading rolls a failed page back, and
 * hideLoading stops further loading once a page comes back empty. Tapping a row's user opens their
 * zone; tapping the row opens the liked article's comment area or thread.
 */
package com.velrivex.common.news.like;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.res2.LayoutRes;
import app.res2.StringRes2;
import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.bean.news.LikeAndCmtBean;
import com.velrivex.common.feed.action.callback.LikeCommentListener;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.common.news.comment.adapter.CommentAdapter;
import com.velrivex.common.news.comment.presenter.CommentView;
import com.velrivex.common.news.like.presenter.LikePresenter;
import com.velrivex.common.notice.NoticeManager;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.TitleBarView;
import com.velrivex.utils.LinkOpener;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.ToastDialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 获赞: the paged list of likes my works and posts got. Pages start at 1; a page-1 result replaces
 * the list and later pages append to it.
 */
public class LikeActivity extends BaseActivity implements CommentView {
    @BindView(3557)
    TitleBarView mTitleBarView;
    @BindView(3007)
    LoadMoreRecyclerView mLoadMoreRecyclerView;

    private Context context;
    private LikePresenter presenter;
    private CommentAdapter adapter;
    private List<LikeAndCmtBean> likeList = new ArrayList<>();
    /**
     * Number of the last page requested; it starts at 1 and moves back only on failure, never
     * below 1.
     */
    private int page = 1;

    public static void launch(Context context) {
        ActivityLoader.startActivity(context, "1280244", null);
    }

    @Override
    public Object getLayout() {
        // context is set here and initData and initViews use it, so this must run before them.
        context = this;
        return LayoutRes.common_title_loadmore_list;
    }

    @Override
    public void initData() {
        StatusBarUtils.setStatusBarColor(this, 0xfffafafa);
        StatusBarUtils.setStatusBarDarkMode(this);
        ButterKnife.bind(this);
        presenter = new LikePresenter(context);
        presenter.setLoadingView(this);
        mTitleBarView.setTitle(getString(StringRes2.str_like_title));
        mTitleBarView.setBackgroundColor(Color.parseColor("#FAFAFA"));
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mLoadMoreRecyclerView.setLayoutManager(manager);
        // The adapter shares likeList, so showComments edits that list in place and then notifies.
        adapter = new CommentAdapter(context, likeList);
        mLoadMoreRecyclerView.setAdapter(adapter);
    }

    @Override
    public void initViews() {
        adapter.setItemListener(new LikeCommentListener() {
            @Override
            public void onLikeCommentResult(LikeAndCmtBean bean) {
                UserInfo userInfo = new UserInfo();
                userInfo.user_id = bean.getSend_user_id();
                // Without userinfo the zone opens with only the sender id.
                if (bean.getUserinfo() != null) {
                    userInfo.avatar = bean.getUserinfo().avatar;
                    userInfo.nickname = bean.getUserinfo().nickname;
                }
                TaZoneActivity.launch(context, userInfo);
            }

            @Override
            public void onLikeCommentResultWithBundle(LikeAndCmtBean bean, Bundle bundle) {
                openItem(bean, bundle);
            }
        });
        mLoadMoreRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Pre-increment: page already holds the number being requested when the call is
                // made.
                presenter.loadPage(++page);
            }
        });
        mTitleBarView.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // The first load asks for page 1, whose result replaces the list.
        presenter.loadPage(this.page);
    }

    @Override
    public void showLoading() {
        mLoadMoreRecyclerView.completeLoadMore();
        // Called after a failed request: the page raised in onLoadMore goes back, e.g. a failed
        // page 3 leaves page at 2, so the next scroll asks for 3 again. Page 1 stays 1.
        if (page > 1) {
            page--;
        }
    }

    @Override
    public void hideLoading() {
        mLoadMoreRecyclerView.completeLoadMore();
        // An empty page means the end of the list, so no more load-more calls are made.
        mLoadMoreRecyclerView.setHasMore(false);
    }

    @Override
    public void showComments(List<LikeAndCmtBean> list) {
        mLoadMoreRecyclerView.completeLoadMore();
        // A null or empty list leaves both the shown list and the unread like count untouched.
        if (list != null && list.size() > 0) {
            if (page == 1) {
                likeList.clear();
            }
            likeList.addAll(list);
            adapter.notifyDataSetChanged();
            NoticeManager.getInstance().clearLikeUnread();
        }
    }

    @Override
    public void showMessage(String message) {
        ToastDialogs.showToastText(this, message);
    }

    public void openItem(LikeAndCmtBean bean, Bundle bundle) {
        // Articles open their comment area link if one is present, and threads open the thread
        // screen with the main post's id. Other kinds, and rows missing extra data, do nothing.
        if ("article".equals(bean.getWhich())) {
            if (bean.getExtra_data() != null && !TextUtils.isEmpty(bean.getExtra_data().getComment_area_link()))
                LinkOpener.getInstance().openUrl(context, bean.getExtra_data().getComment_area_link());
        } else if ("thread".equals(bean.getWhich())) {
            if (bean.getExtra_data() != null && bean.getExtra_data().getMain() != null) {
                LikeAndCmtBean.ExtraDataBean.MainBean mainBean = bean.getExtra_data().getMain();
                HashMap params = new HashMap<>();
                params.put("thread_id", mainBean.getId());
                ActivityLoader.startActivity(context, "1280113", params);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the presenter's pending work once the screen is destroyed.
        presenter.dispose();
    }
}
