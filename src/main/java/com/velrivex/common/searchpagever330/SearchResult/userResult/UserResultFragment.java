/*
 * Shows paged user search results in a load-more list, with a status view for loading and error
 * states and a layout for no results. If a keyword was set before initView, the first search
 * starts there. Reaching the end of the list asks the presenter for the next page. The presenter
 * answers with showResult on success or showLoading on failure, and showLoading rolls the page
 * back. The loading flag and the page counter are shared by these paths. Follow changes arrive
 * from the presenter or from an event bus message, and both update the matching row in place.
 */
package com.velrivex.common.searchpagever330.SearchResult.userResult;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.search.SearchUserResultInfo;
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

/**
 * description 用户搜索结果
 */
public class UserResultFragment extends BaseFragment implements UserResultView {

    StatusView statusView;

    LoadMoreRecyclerView userRecyclerView;

    UserResultListAdapter adapter;

    ArrayList<SearchUserResultInfo.DetailUserInfo> users;

    UserResultPresenter presenter;

    String keyword;

    ConstraintLayout noResultLayout;

    /**
     * Guards against overlapping load-more requests. It is set before every presenter.search call
     * and cleared only in showResult or showLoading.
     */
    boolean loading;

    /**
     * 1-based page to request. setKeyword and the retry listener reset it to 1 and load-more
     * increments it. search uses the current value as is, so callers reset it first.
     */
    int page = 1;



    @Override
    protected Object getLayout() {
        return LayoutRes.fragment_search_user_result;
    }

    @Override
    protected void initView(View view) {
        // The adapter keeps this same list, so the rows change only when this list is changed and
        // the adapter is then notified.
        users = new ArrayList<>();
        userRecyclerView = view.findViewById(ViewIds.popular_user_recycler_view);
        userRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new UserResultListAdapter(getContext(), users);
        userRecyclerView.setAdapter(adapter);
        // No load-more footer is active until showResult gets a page with data and calls
        // setHasMore(true).
        userRecyclerView.finishLoadMore();
        userRecyclerView.setHasMore(false);

        statusView = view.findViewById(ViewIds.search_result_user_stateview);
        statusView.setVisibility(View.VISIBLE);
        StatusParams errorParams = statusView.getErrorParams();
        errorParams.setContainerTopMargin(CommonUtils.scaleByScreenWidth(450));
        statusView.setErrorView(errorParams);

        StatusParams loadingParams = statusView.getLoadingParams();
        loadingParams.setContainerTopMargin(CommonUtils.scaleByScreenWidth(450));
        statusView.setLoadingView(loadingParams);
        statusView.setCurrentStatus(Status.LOADING);

        noResultLayout = view.findViewById(ViewIds.search_user_no_result);


        // A search starts here only when setKeyword ran earlier. Otherwise the status view stays
        // in LOADING until search is called.
        if (!android.text.TextUtils.isEmpty(keyword)){
            search(keyword);
        }
        // The footer refresh is posted so that it runs on a later pass of the main message loop,
        // not inside initView.
        userRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                userRecyclerView.updateFooter();
            }
        }, 1);
    }

    /**
     * Resets paging for a new keyword but does not start a search.
     */
    public void setKeyword(String keyword){
        this.page = 1;
        this.keyword = keyword;
    }

    @Override
    public void showResult(SearchUserResultInfo data) {
        userRecyclerView.setVisibility(View.VISIBLE);
        statusView.setCurrentStatus(Status.COMPLETE);
        userRecyclerView.finishLoadMore();
        // A null response, a missing user block, or an empty list all count as an empty page.
        if (data == null 
                || data.user == null
                || data.user.data == null
                || data.user.data.size() <= 0){
            //无数据
            if (page == 1){
                //第一页无数据，显示无数据提示
                noResultLayout.setVisibility(View.VISIBLE);
                // Only an empty first page shows the no-result layout and empties the list.
                users.clear();
            }else {
                // An empty later page turns off load-more and keeps the rows already shown.
                userRecyclerView.setHasMore(false);
            }
        }else {
            // Any non-empty page turns load-more back on, so the end is found only by an empty
            // page. With three pages of results, page 4 comes back empty and then sets hasMore to
            // false.
            userRecyclerView.setHasMore(true);
            //有数据
            users.addAll(data.user.data);
        }
        userRecyclerView.getAdapter().notifyDataSetChanged();
        loading = false;
    }

    @Override
    public void onFollowChanged(String friendId, String followState) {
        updateFollow(friendId, followState);
    }

    @Override
    public void showMessage(String message) {
    }

    /**
     * 修改关注状态，并局部刷新
     */
    private void updateFollow(String userId, String follow_state){
        // Scans every row and updates each one whose user_id matches, so duplicate entries all
        // change. Each changed row gets its own notifyItemChanged.
        if (users.size() > 0){
            for (int i = 0; i < users.size(); i++){
                if (users.get(i).user_id.equals(userId)){
                    users.get(i).follow_state = follow_state;
                    userRecyclerView.getAdapter().notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    protected void onPreInit() {
        // Registered here and unregistered in onDestroy. The presenter is built with this fragment
        // as its view, and search does nothing while presenter is null.
        EventBus.getDefault().register(this);
        this.presenter = new UserResultPresenterImpl(getContext());
        presenter.setLoadingView(this);
    }

    @Override
    protected void initData() {
        userRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A load-more is ignored while any request is pending or when there is no keyword.
                if (!loading){
                    if (!TextUtils.isEmpty(keyword)){
                        loading = true;
                        // The page is incremented before the request. On failure showLoading
                        // decrements it, so the same page is asked for again.
                        page++;
                        presenter.search(keyword, page);
                    }
                }
            }
        });
        userRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change of scroll state hides the soft keyboard.
                CommonUtils.hideKeyboard(getActivity());
            }
        });
        adapter.setOnFollowClickListener(new UserResultListAdapter.OnFollowClickListener() {
            @Override
            public void onFollowClick(String userId) {
                // On success the presenter calls onFollowChanged, which sets the row's state to
                // "follow" and redraws it.
                presenter.follow(userId);
            }
        });

        statusView.setOnErrorClickListener(new StatusView.ErrorClickListener() {
            @Override
            public void onRetry() {
                // Retries with the last keyword from page 1.
                page = 1;
                search(keyword);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        this.presenter.dispose();
    }

    @Override
    public void showLoading() {
        // This rolls back only a failed load-more. If page 3 fails, page becomes 2 and the next
        // load-more asks for page 3 again.
        if (loading && page > 1) {
            page--;
        }
        loading = false;
        userRecyclerView.finishLoadMore();
        userRecyclerView.updateFooter();
        // Shows the error view, whose retry listener searches again from page 1.
        statusView.setCurrentStatus(Status.ERROR);
    }

    @Override
    public void hideLoading() {
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        if (message != null) {
            EventId eventId = message.getEventId();
            Object[] args = message.getArgs();
            // args[0] is the user id and args[1] is the follow state. Messages with fewer than two
            // args are ignored.
            if (eventId == EventId.CHANGE_FOLLOW){
                if (args != null && args.length >= 2){
                    updateFollow((String)args[0], (String)args[1]);
                }
            }
        }
    }

    public void search(String keyword){
        // A second search while one is pending replaces it: the pending request is dropped with
        // its presenter.
        if (loading && presenter != null) {
            // The old presenter is disposed and a new one is bound to this view.
            presenter.dispose();
            presenter = new UserResultPresenterImpl(getContext());
            presenter.setLoadingView(this);
        }
        if (presenter != null){
            loading = true;
            this.keyword = keyword;
            // The list is emptied before the request, so a new keyword's results are never
            // appended to old rows.
            users.clear();
            userRecyclerView.finishLoadMore();
            userRecyclerView.getAdapter().notifyDataSetChanged();
            // After the request is sent, the list is hidden and the loading status is shown until
            // showResult or showLoading arrives.
            presenter.search(keyword, page);
            //显示加载页
            userRecyclerView.setVisibility(View.GONE);
            statusView.setCurrentStatus(Status.LOADING);
            noResultLayout.setVisibility(View.GONE);
        }
    }


}
