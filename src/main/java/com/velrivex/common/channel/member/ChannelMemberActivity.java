/*
 * Shows the members of one channel as a paged list with follow buttons. open starts it with a
 * category_id extra, and handleIntent reads that id and requests the first page from
 * MemberPresenter, which answers through MemberView. A StatusView starts in LOADING, then shows
 * either the list or an error with a retry. Follow changes made here, or reported through EventBus
 * CHANGE_FOLLOW events, update a member's follow_state and redraw that row.
 */
package com.velrivex.common.channel.member;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.res2.EventIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.channel.member.adapter.ChannelMemberListAdapter;
import com.velrivex.common.channel.member.presenter.ChannelMemberPresenter;
import com.velrivex.common.channel.member.presenter.MemberPresenter;
import com.velrivex.common.channel.member.presenter.MemberView;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.TitleBarView;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.ctrls.statusview.Status;
import com.velrivex.ctrls.statusview.StatusParams;
import com.velrivex.ctrls.statusview.StatusView;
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
 * 频道成员
 */
public class ChannelMemberActivity extends BaseActivity implements MemberView {

    private String categoryId;
    private StatusView statusView;
    private TitleBarView titleBar; //标题
    private LoadMoreRecyclerView recyclerView;
    private PullRefreshLayout refreshLayout;
    private ChannelMemberListAdapter adapter;
    private MemberPresenter presenter;
    private List<UserInfo> members = new ArrayList<>();
    /**
     * Next page to request: showMembers advances it after each batch, and retry resets it to 1.
     */
    private int page = 1;
    /**
     * Row whose follow button was tapped last; setFollowed uses it to know which member the
     * presenter's answer is for.
     */
    private int clickedPosition;

    public static void open(Context context, String categoryId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("category_id", categoryId);
        // The channel id travels as the category_id parameter that handleIntent reads.
        ActivityLoader.startActivity(context, "128050200", params);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);

        // Without a category_id, a message is shown and finish is called.
        if (!intent.hasExtra("category_id")) {
            showMessage("频道id不能为空");
            finish();
        }

        categoryId = intent.getStringExtra("category_id");

        presenter.loadMembers(categoryId, page);
    }

    @Override
    public void initData() {
        // Registered here and unregistered in onDestroy, so CHANGE_FOLLOW events reach onEvent
        // only while the activity exists.
        EventBus.getDefault().register(this);
        titleBar = (TitleBarView) findViewById(ViewIds.activity_list_title);
        titleBar.setHasBottomLine(true);
        recyclerView = (LoadMoreRecyclerView) findViewById(ViewIds.activity_list_recycler_view);
        refreshLayout = findViewById(ViewIds.activity_list_pull_refresh_layout);
        //设置标题
        titleBar.setTitleSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleBar.setTitleColor(0xFF333333);
        titleBar.setTitle(getString(StringRes2.channel_member_title_text));
        //列表
        LinearLayoutManager layoutManager = new WrapperLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ChannelMemberListAdapter(this, members);
        recyclerView.setAdapter(adapter);

        presenter = new ChannelMemberPresenter(this);
        // Routes the presenter's results to this activity's MemberView methods.
        presenter.setLoadingView(this);

        statusView = findViewById(ViewIds.status_view);
        statusView.setVisibility(View.VISIBLE);
        statusView.setDataView(refreshLayout);
        StatusParams errorParams = statusView.getErrorParams();
        // The error and loading views get the same top margin, scaled to screen width.
        errorParams.setContainerTopMargin(CommonUtils.scaleByScreenWidth(450));
        statusView.setErrorView(errorParams);

        StatusParams loadingParams = statusView.getLoadingParams();
        loadingParams.setContainerTopMargin(CommonUtils.scaleByScreenWidth(450));
        statusView.setLoadingView(loadingParams);
        // Stays LOADING until the first answer from the presenter sets COMPLETE or ERROR.
        statusView.setCurrentStatus(Status.LOADING);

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
                // No load-more before the first batch has arrived; that batch is requested only by
                // handleIntent or by retry.
                if (members.size() <= 0) return;
                presenter.loadMembers(categoryId, page);
            }
        });

        adapter.setItemClickListener(new ChannelMemberListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                //点击条目，打开TA的个人主页
                UserInfo userInfo = new UserInfo();
                userInfo.user_id = members.get(position).user_id;
                userInfo.avatar = members.get(position).avatar;
                userInfo.nickname = members.get(position).nickname;
                TaZoneActivity.launch(ChannelMemberActivity.this, userInfo);
            }
        });

        adapter.setFollowClickListener(new ChannelMemberListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Follow taps are ignored unless CirclePermission allows the given event for this
                // activity.
                if (!CirclePermission.isPermitted(ChannelMemberActivity.this, EventIds.秀详情_点击发送评论)) {
                    return;
                }
                // Stored before the request so that setFollowed can find the row when the answer
                // comes back.
                clickedPosition = position;
                //点击了关注 / 取消关注
                if ("none".equals(members.get(position).follow_state) || "fans".equals(members.get(position).follow_state)) {
                    //未关注，去关注
                    presenter.follow(members.get(position).user_id);
                } else {
                    //已关注，去取消关注
                    presenter.unfollow(members.get(position).user_id);
                }
            }
        });

        statusView.setOnErrorClickListener(new StatusView.ErrorClickListener() {
            @Override
            public void onRetry() {
                // Retry starts again from page 1.
                page = 1;
                presenter.loadMembers(categoryId, page);
            }
        });

    }

    /**
     * Ends paging and shows the data view.
     */
    @Override
    public void hideLoading() {
        recyclerView.setHasMore(false);
        recyclerView.finishLoadMore();

        statusView.setCurrentStatus(Status.COMPLETE);

    }

    @Override
    public void showMembers(List<UserInfo> userInfoList) {

        statusView.setCurrentStatus(Status.COMPLETE);

        // Example: once page 1 has arrived, page becomes 2, which the next load-more requests.
        page++;

        recyclerView.finishLoadMore();
        // Each batch is added to the members already shown, never replacing them.
        members.addAll(userInfoList);
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }

    }

    @Override
    public void showLoading() {
        recyclerView.setHasMore(true);
        recyclerView.finishLoadMore();

        // The error state is shown only when nothing has loaded; if members are already shown, the
        // list stays and only the indicators reset.
        if (members.size() <= 0) {
            //没有数据时显示错误状态
            statusView.setCurrentStatus(Status.ERROR);
        }

    }

    @Override
    public void setFollowed(boolean isFollow) {
        // A follow turns "none" into "follow" and any other state into "both"; an unfollow turns
        // "follow" into "none" and any other state into "fans". Example: following a member in
        // state "fans" gives "both".
        String followState = members.get(clickedPosition).follow_state;
        if (isFollow) {
            //关注
            members.get(clickedPosition).follow_state = "none".equals(followState) ? "follow" : "both";
        } else {
            //取消关注
            members.get(clickedPosition).follow_state = "follow".equals(followState) ? "none" : "fans";
        }
        recyclerView.getAdapter().notifyItemChanged(clickedPosition);
    }

    @Override
    public void showMessage(String msg) {
        ToastDialogs.showToastText(this, msg);
    }

    @Override
    public Object getLayout() {
        return LayoutRes.activity_list_layout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.dispose();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage bean) {
        // Only CHANGE_FOLLOW is handled; its args are the user id and then the new follow state,
        // both strings.
        EventId eventId = bean.getEventId();
        Object[] args = bean.getArgs();
        if (eventId == EventId.CHANGE_FOLLOW) {
            //状态改变
            String user_id = (String) args[0];
            String follow_state = (String) args[1];
            //遍历找到对应的用户，通知刷新
            for (int i = 0; i < members.size(); i++) {
                if (user_id.equals(members.get(i).user_id)) {
                    members.get(i).follow_state = follow_state;
                    recyclerView.getAdapter().notifyItemChanged(i);
                    return;
                }
            }
            return;
        }
    }


}
