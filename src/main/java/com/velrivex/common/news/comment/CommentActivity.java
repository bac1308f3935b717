/*
 * Shows a paged list of comment notices and lets the user open the sender's zone or the commented
 * item. CommentPresenter fetches pages and calls back through CommentView. The activity keeps the
 * shared likeList, which CommentAdapter reads directly, along with the current page number. page
 * is raised before each load-more request and stepped back on error, while an empty page ends
 * paging. initData must run before handleIntent, since handleIntent uses the presenter that
 * initData creates.
 */
package com.velrivex.common.news.comment;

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
import com.velrivex.common.news.comment.presenter.CommentPresenter;
import com.velrivex.common.news.comment.presenter.CommentView;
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
 * 评论
 */
public class CommentActivity extends BaseActivity implements CommentView {
    @BindView(3557)
    TitleBarView mTitleBarView;
    @BindView(3007)
    LoadMoreRecyclerView mLoadMoreRecyclerView;

    private Context context;
    private CommentPresenter presenter;
    private CommentAdapter adapter;
    private List<LikeAndCmtBean> likeList = new ArrayList<>();
    /**
     * Page currently requested; it starts at 1, and page 1 also marks a refresh that replaces the
     * list.
     */
    private int page = 1;

    public static void launch(Context context) {
        ActivityLoader.startActivity(context, "1280245", null);
    }

    @Override
    public Object getLayout() {
        // context is only assigned here, and initData, initViews and the click callbacks all read
        // it.
        context = this;
        return LayoutRes.common_title_loadmore_list;
    }

    @Override
    public void initData() {
        StatusBarUtils.setStatusBarColor(this, 0xfffafafa);
        StatusBarUtils.setStatusBarDarkMode(this);
        // Views must be bound before the title bar and recycler are configured below.
        ButterKnife.bind(this);
        presenter = new CommentPresenter(context);
        presenter.setLoadingView(this);
        mTitleBarView.setTitle(getString(StringRes2.str_cmt_title));
        mTitleBarView.setBackgroundColor(Color.parseColor("#FAFAFA"));
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mLoadMoreRecyclerView.setLayoutManager(manager);
        // The adapter gets likeList itself, so rows update when showComments changes that list and
        // calls notifyDataSetChanged.
        adapter = new CommentAdapter(context, likeList);
        mLoadMoreRecyclerView.setAdapter(adapter);
    }

    @Override
    public void initViews() {
        adapter.setItemListener(new LikeCommentListener() {
            @Override
            public void onLikeCommentResult(LikeAndCmtBean bean) {
                // Only user_id, avatar and nickname are filled in; avatar and nickname stay unset
                // when the notice has no userinfo.
                UserInfo userInfo = new UserInfo();
                userInfo.user_id = bean.getSend_user_id();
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
                // Pre-increment: after page 1 loads, the first load-more requests page 2, and page
                // stays 2 unless an error steps it back.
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
        // Requests the current page, which is 1 on first start.
        presenter.loadPage(this.page);
    }

    @Override
    public void showLoading() {
        // The presenter calls this after showing an error. It ends the load-more spinner, steps the
        // page back so the failed page is requested again, and leaves paging enabled.
        mLoadMoreRecyclerView.completeLoadMore();
        if (page > 1) {
            page--;
        }
    }

    @Override
    public void hideLoading() {
        // Reached when a page comes back empty: setHasMore(false) stops further load-more calls.
        mLoadMoreRecyclerView.completeLoadMore();
        mLoadMoreRecyclerView.setHasMore(false);
    }

    @Override
    public void showComments(List<LikeAndCmtBean> list) {
        mLoadMoreRecyclerView.completeLoadMore();
        if (list != null && list.size() > 0) {
            // Page 1 replaces the list and later pages append to it. An empty or null list changes
            // nothing and leaves the unread count as it is.
            if (page == 1) {
                likeList.clear();
            }
            likeList.addAll(list);
            adapter.notifyDataSetChanged();
            // The reply unread count is cleared only once some comments have actually been shown.
            NoticeManager.getInstance().clearReplyUnread();
        }
    }

    @Override
    public void showMessage(String message) {
        getContext();
        ToastDialogs.showToastText(this, message);
    }

    public void openItem(LikeAndCmtBean bean, Bundle bundle) {
        // "article" opens comment_area_link when it is present, "thread" starts a screen with the
        // main item's id as thread_id, and any other kind does nothing.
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
        presenter.dispose();
    }
}
