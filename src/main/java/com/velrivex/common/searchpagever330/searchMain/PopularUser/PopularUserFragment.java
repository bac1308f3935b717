/*
 * Shows grouped lists of popular users and keeps a status view in step with each load. onPreInit
 * registers for EventBus and has the presenter run refreshUsers. A successful refresh lands in
 * showUsers, which fills the list and then triggers loadUsers, whose result replaces the list
 * again through appendUsers. Failed or empty loads end in showLoading, which puts the status view
 * into its error state, and retry clears the list and loads again. Follow changes, from this
 * screen's buttons or from CHANGE_FOLLOW events, rewrite follow_state in the shared list and
 * redraw it.
 */
package com.velrivex.common.searchpagever330.searchMain.PopularUser;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.search.PopularUserInfo;
import com.velrivex.common.event.EventMessage;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.statusview.Status;
import com.velrivex.ctrls.statusview.StatusParams;
import com.velrivex.ctrls.statusview.StatusView;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PopularUserFragment extends BaseFragment implements PopularUserView {

    LoadMoreRecyclerView recyclerView;
    StatusView statusView;
    PopularUserListAdapter adapter;

    /**
     * The adapter holds this same list instance, so rows change only by editing this list and
     * calling notifyDataSetChanged.
     */
    ArrayList<PopularUserInfo.UserInfoSet> userSets;

    PopularUserPresenter presenter;

    @Override
    protected Object getLayout() {
        return LayoutRes.fragment_search_popular_user;
    }

    @Override
    protected void initView(View view) {
        userSets = new ArrayList<>();
        recyclerView = (LoadMoreRecyclerView) view.findViewById(ViewIds.popular_user_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PopularUserListAdapter(getContext(), userSets, hashCode());
        recyclerView.setAdapter(adapter);
        // Posted rather than called directly, so startLoading runs on a later main-thread pass,
        // after initView has returned.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.startLoading();
            }
        }, 1);

        statusView = (StatusView) view.findViewById(ViewIds.search_main_stateview);
        statusView.setVisibility(View.VISIBLE);
        // The error and loading layouts get the same top margin, so both states sit at one height.
        // The screen starts in LOADING until a result arrives.
        StatusParams params =  statusView.getErrorParams();
        params.setContainerTopMargin(CommonUtils.scaleByScreenWidth(450));
        statusView.setErrorView(params);

        StatusParams params2 =  statusView.getLoadingParams();
        params2.setContainerTopMargin(CommonUtils.scaleByScreenWidth(450));
        statusView.setLoadingView(params2);
        statusView.setCurrentStatus(Status.LOADING);
    }


    ResultListener resultListener;

    /**
     * Every load outcome passes through here. The listener gets the header fields, which are empty
     * strings on failure, and the status view switches to COMPLETE or ERROR.
     */
    private void dispatchResult(boolean success, String topic, String title, String uri) {
        if (resultListener != null) {
            resultListener.onResultReceived(success, topic, title, uri);
        }

        updateStatus(success);
    }

    private void updateStatus(boolean success) {
        if (success) {
            statusView.setCurrentStatus(Status.COMPLETE);
        } else {
            statusView.setCurrentStatus(Status.ERROR);
        }
    }

    /**
     * Handles a successful refreshUsers result as one complete page, so paging is switched off.
     * After drawing, it issues loadUsers, so a second request follows every successful refresh and
     * its result replaces this one.
     */
    @Override
    public void showUsers(PopularUserInfo users) {
        recyclerView.setHasMore(false);
        recyclerView.finishLoading();// 设置加载完成
        userSets.clear();
        userSets.addAll(users.list);
        recyclerView.getAdapter().notifyDataSetChanged();

        presenter.loadUsers();

        dispatchResult(true, users.topic, users.title, users.uri);
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public interface ResultListener {
        void onResultReceived(boolean success, String topic, String title, String uri);
    }

    @Override
    protected void initData() {
        // Follow taps in any row go to the presenter, whose success comes back as
        // onFollowStateChanged.
        adapter.setFollowClickListener(new PopularUserListAdapter.FollowClickListener() {
            @Override
            public void onFollowClick(String userId) {
                presenter.followUser(userId);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                CommonUtils.hideKeyboard(getActivity());
            }
        });

        // Retry from the error state clears the list and issues loadUsers, not refreshUsers.
        statusView.setOnErrorClickListener(new StatusView.ErrorClickListener() {
            @Override
            public void onRetry() {
                resetAndLoad();
            }
        });
    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the EventBus registration made in onPreInit.
        EventBus.getDefault().unregister(this);
        presenter.dispose();
    }


    /**
     * Walks every set and every user in it, so a user listed in several sets is updated in each.
     * For example, friendUid "42" in sets 0 and 2 gets the new state in both entries. The whole
     * list is then redrawn.
     */
    private void updateFollowState(String friendUid, String followState) {
        if (userSets.size() > 0) {
            for (int index = 0; index < userSets.size(); index++) {
                if (userSets.get(index).user_list.size() > 0) {
                    for (PopularUserInfo.UserInfoWithFollowState user : userSets.get(index).user_list) {
                        if (user.user_info.user_id.equals(friendUid)) {
                            user.follow_state = followState;
                        }
                    }
                }
            }
        }

        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onPreInit() {
        super.onPreInit();
        EventBus.getDefault().register(this);
        // The presenter is built only when absent and reused afterwards. refreshUsers starts the
        // chain that ends in showUsers or, on failure, reloadUsers.
        if (presenter == null) {
            presenter = new PopularUserPresenter(getContext());
            presenter.setLoadingView(this);
        }

        presenter.refreshUsers();
    }

    /**
     * The presenter calls this when loadUsers fails or returns no data. Because dispatchResult
     * receives false, it ends in the ERROR status.
     */
    @Override
    public void showLoading() {
        recyclerView.startLoading();
        dispatchResult(false, "", "", "");
    }

    @Override
    public void hideLoading() {
    }

    /**
     * Repeats the lazy presenter creation from onPreInit, so retry still works if no presenter
     * exists yet. The list is emptied and redrawn before the new request.
     */
    public void resetAndLoad() {
        if (presenter == null) {
            presenter = new PopularUserPresenter(getContext());
            presenter.setLoadingView(this);
        }

        userSets.clear();
        recyclerView.getAdapter().notifyDataSetChanged();
        presenter.loadUsers();
    }

    /**
     * Handles a successful loadUsers result. Like showUsers, it replaces the whole list rather
     * than adding to it, but it issues no further request, which ends the refresh-then-load chain.
     */
    @Override
    public void appendUsers(PopularUserInfo users) {
        recyclerView.setHasMore(false);
        recyclerView.finishLoading();// 设置加载完成
        userSets.clear();
        userSets.addAll(users.list);
        recyclerView.getAdapter().notifyDataSetChanged();
        dispatchResult(true, users.topic, users.title, users.uri);
    }

    @Override
    public void reloadUsers() {
        presenter.loadUsers();
    }

    @Override
    public void onFollowStateChanged(String friendUid, String result) {
        updateFollowState(friendUid, result);
    }

    /**
     * Delivered on the main thread. A CHANGE_FOLLOW event must carry the user id and the new
     * state, both Strings, as its first two args, or the casts throw. Null or shorter args are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event == null) {
            return ;
        }
        EventId eventId = event.getEventId();
        Object[] obj = event.getArgs();
        if (eventId == EventId.CHANGE_FOLLOW && obj != null && obj.length >= 2) {
            updateFollowState((String) obj[0], (String)obj[1]);
        }
    }
}
