/*
 * Displays a paged, load-more list of FansBean rows and lets the user open a row's profile or
 * toggle following that user. The activity owns the fans list, which the adapter reads by
 * reference. FansPresenter fills and edits that list through the FansView callbacks: showFans adds
 * a page, showLoading steps the page back after a failure, hideLoading stops further paging, and
 * updateFollowState rewrites one row. getLayout stores the context and initData binds the views
 * and creates the presenter and adapter, so handleIntent, which uses the presenter to request page
 * 1, needs initData to have run first. CHANGE_FOLLOW events posted on the EventBus keep follow
 * states in step.
 */
package com.velrivex.common.news.fans;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.res2.LayoutRes;
import app.res2.StringRes2;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.bean.news.FansBean;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.common.news.fans.adapter.FansAdapter;
import com.velrivex.common.news.fans.presenter.FansPresenter;
import com.velrivex.common.news.fans.presenter.FansView;
import com.velrivex.common.notice.NoticeManager;
import com.velrivex.ctrls.BottomDialog;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.TitleBarView;
import com.velrivex.framework.EventId;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.ToastDialogs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FansActivity extends BaseActivity implements FansView {

    @BindView(3557)
    TitleBarView mTitleBarView;
    @BindView(3007)
    LoadMoreRecyclerView mLoadMoreRecyclerView;

    private FansAdapter adapter;
    private FansPresenter presenter;
    /**
     * The adapter holds this same list instance, so every change here has to be followed by a
     * notify call on the adapter.
     */
    private List<FansBean> fans = new ArrayList<>();
    /**
     * Last page requested. It starts at 1, is raised before each load-more request and lowered
     * again on failure, and showFans clears the list only while it is 1.
     */
    private int page = 1;
    /**
     * Index of the row tapped last, by either listener. Follow results are applied to this row;
     * CHANGE_FOLLOW events are looked up by user id.
     */
    private int position;
    /**
     * Set only in getLayout; the presenter, adapter, layout manager and click handlers all read
     * this value.
     */
    private Context context;

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // With page still at 1, this loads the first page.
        presenter.loadFans(page);
    }

    @Override
    public void initData() {
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#fafafa"));
        StatusBarUtils.setStatusBarDarkMode(this);
        ButterKnife.bind(this);
        presenter = new FansPresenter(context);
        presenter.setLoadingView(this);

        // Registered here and unregistered in onDestroy, so onMessageEvent only receives events in
        // between.
        EventBus.getDefault().register(this);

        mTitleBarView.setTitle(getString(StringRes2.chatlist_visit));
        mTitleBarView.setBackgroundColor(Color.parseColor("#fafafa"));

        LinearLayoutManager mLinearLayoutManager = new WrapperLinearLayoutManager(context);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLoadMoreRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Turning off change animations makes notifyItemChanged after a follow toggle redraw the
        // row in place without a cross-fade.
        if (mLoadMoreRecyclerView.getItemAnimator() instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) mLoadMoreRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The adapter keeps this reference rather than a copy, which is why showFans and the
        // follow updates can edit fans directly and then notify.
        adapter = new FansAdapter(context, fans);
        mLoadMoreRecyclerView.setAdapter(adapter);
    }

    @Override
    public Object getLayout() {
        context = this;
        return LayoutRes.common_title_loadmore_list;
    }

    @Override
    public void initViews() {
        adapter.setItemClickListener(new FansAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FansBean item, int pos) {
                // Recorded even though this tap only opens a profile, so a later updateFollowState
                // targets this row.
                position = pos;
                UserInfo userInfo = new UserInfo();
                userInfo.user_id = item.getUser_id();
                userInfo.avatar = item.getAvatar();
                userInfo.nickname = item.getNickname();
                TaZoneActivity.launch(context, userInfo);
            }
        });
        adapter.setFollowListener(new FansAdapter.OnFollowClickListener() {
            @Override
            public void onFollowClick(FansBean item, int pos) {
                position = pos;
                handleFollowClick(item);
            }
        });
        mLoadMoreRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Pre-increment so the request asks for the next page; showLoading undoes the step
                // if that request fails.
                presenter.loadFans(++page);
            }
        });
        mTitleBarView.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A row in state 'both' or 'follow' goes through a confirmation sheet before unfollowUser. Any
     * other state, null included, calls followUser at once.
     */
    private void handleFollowClick(final FansBean item) {
        if ("both".equals(item.getFollow_state()) || "follow".equals(item.getFollow_state())) { //需要取消关注确认框
            final BottomDialog dialog = new BottomDialog(this);
            dialog.addTitle(getString(StringRes2.fans_unfollow_tips));
            dialog.addItem(getString(StringRes2.ensure), false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes before the request is sent; its outcome arrives later
                    // through updateFollowState or showMessage.
                    dialog.dismiss();
                    presenter.unfollowUser(item.getUser_id());
                }
            });
            dialog.show(mTitleBarView);
        } else {
            presenter.followUser(item.getUser_id());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in initData.
        EventBus.getDefault().unregister(this);
        presenter.dispose();
    }

    /**
     * Updates the row whose user id equals args[0] to match the state in args[1]. Fewer than two
     * args, a null id or an id not in the list leaves everything unchanged, and both args are cast
     * to String. 'none' or 'fans' turns a 'both' row into 'fans'; any other state turns a 'fans'
     * row into 'both'; rows in other states keep theirs. Example: ('42', 'follow') on a 'fans' row
     * makes it 'both', and only that row is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        if (message == null) return;
        EventId eventId = message.getEventId();
        Object[] args = message.getArgs();
        if (eventId == EventId.CHANGE_FOLLOW) {
            if (args == null || args.length < 2) return;
            String user_id = (String) args[0];
            String follow_state = (String) args[1];
            int index = -1;
            for (int i = 0; i < fans.size(); i++) {
                if (user_id != null && user_id.equals(fans.get(i).getUser_id())) {
                    index = i;
                    break;
                }
            }
            if (index < 0) return;
            FansBean item = fans.get(index);
            if ("none".equals(follow_state) || "fans".equals(follow_state)) {
                item.setFollow_state("both".equals(item.getFollow_state()) ? "fans" : item.getFollow_state());
            } else {
                item.setFollow_state("fans".equals(item.getFollow_state()) ? "both" : item.getFollow_state());
            }
            fans.set(index, item);
            mLoadMoreRecyclerView.getAdapter().notifyItemChanged(index);
        }
    }

    @Override
    public void showLoading() {
        // The presenter calls this on a failed request. It stops the load-more spinner and steps
        // the page back so the failed page is requested again.
        mLoadMoreRecyclerView.finishLoadMore();
        if (page > 1) {
            page--;
        }
    }

    /**
     * The presenter calls this when a page comes back empty. It stops the spinner and turns off
     * load-more, and nothing in this class turns it back on.
     */
    @Override
    public void hideLoading() {
        mLoadMoreRecyclerView.finishLoadMore();
        mLoadMoreRecyclerView.setHasMore(false);
    }

    @Override
    public void showFans(List<FansBean> items) {
        mLoadMoreRecyclerView.finishLoadMore();
        // A null or empty page leaves the list untouched.
        if (items == null || items.size() <= 0) return;
        // Page 1 replaces whatever the list holds; later pages are appended.
        if (page == 1) fans.clear();
        fans.addAll(items);
        adapter.notifyDataSetChanged();
        // Every non-empty page clears the new-fans unread count.
        NoticeManager.getInstance().clearNewFansUnread();
    }

    /**
     * Applies a follow result to the row at position, the row tapped last, not to the row matching
     * userId. For unfollow, 'both' becomes 'fans' and any other state becomes the given value; for
     * follow, 'fans' becomes 'both' and any other state becomes the given value. Example:
     * unfollowUser sends 'none', so a 'both' row becomes 'fans' and a 'follow' row becomes 'none'.
     */
    @Override
    public void updateFollowState(String userId, String follow) {
        FansBean target = fans.get(position);
        if ("none".equals(follow) || "fans".equals(follow)) { //取消关注
            follow = "both".equals(target.getFollow_state()) ? "fans" : follow;
        } else { //关注
            follow = "fans".equals(target.getFollow_state()) ? "both" : follow;
        }
        target.setFollow_state(follow);
        fans.set(position, target);
        mLoadMoreRecyclerView.getAdapter().notifyItemChanged(position);
    }

    @Override
    public void showMessage(String msg) {
        ToastDialogs.showToastText(this, msg);
    }

    /**
     * Opens this screen through ActivityLoader by a fixed string key rather than by class.
     */
    public static void start(Context context) {
        ActivityLoader.startActivity(context, "1280143", null);
    }

}
