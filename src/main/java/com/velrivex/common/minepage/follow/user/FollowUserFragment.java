/*
 * Shows a paged follow list for the user id passed to newInstance, and lets the viewer follow or
 * unfollow each user in it. initView binds the views, registers for EventBus and creates the
 * presenter with this fragment as its view. lazyInit then asks for the first page, and each
 * load-more asks for the next. The presenter reports back through the FollowUserView callbacks,
 * which append pages into followList and patch follow_state on single rows; followList is the same
 * list the adapter shows. CHANGE_FOLLOW events from elsewhere update the same rows, and onDestroy
 * unregisters, clears Glide's memory cache and disposes the presenter.
 */
package com.velrivex.common.minepage.follow.user;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.res2.LayoutRes;

import com.bumptech.glide.Glide;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.mine.FollowListInfo;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.framework.EventId;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.dialog.TextDialog;
import com.garnefen.circle.ExportCallback;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowUserFragment extends BaseFragment implements FollowUserView {

    @BindView(3007)
    LoadMoreRecyclerView mLoadMoreRecyclerView;

    private FollowUserPresenter presenter;
    private FollowUserListAdapter adapter;

    private Unbinder unbinder;
    /**
     * This list is owned here and handed to the adapter by reference, so the screen updates when
     * entries are added or removed here and the adapter is then notified.
     */
    private ArrayList<FollowListInfo> followList = new ArrayList<>();

    /**
     * Holds the page number last requested; it starts at 1 for lazyInit and is raised before each
     * load-more request.
     */
    private int page = 1;
    private String userId;

    /**
     * Passes the user id through the fragment arguments under "user_id", which initView reads back
     * into userId.
     */
    public static FollowUserFragment newInstance(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        FollowUserFragment fragment = new FollowUserFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void lazyInit(@Nullable Bundle savedInstanceState) {
        super.lazyInit(savedInstanceState);
        // The presenter is created in initView, so if it does not exist yet no request is made.
        if (presenter != null) {
            presenter.loadFollowList(userId, page);
        }
    }

    @Override
    protected Object getLayout() {
        return LayoutRes.fragment_follow;
    }

    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        // Registration is guarded because EventBus throws if the same subscriber registers twice,
        // which would happen if the view is created again before onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        userId = getArguments().getString("user_id");
        mLoadMoreRecyclerView.setLayoutManager(new WrapperLinearLayoutManager(attachedContext));
        adapter = new FollowUserListAdapter(attachedContext, followList);
        mLoadMoreRecyclerView.setAdapter(adapter);

        presenter = new FollowUserPresenter(attachedContext);
        // Hands this fragment to the presenter, which routes every request result back through the
        // FollowUserView callbacks below.
        presenter.setLoadingView(this);
    }

    @Override
    protected void initData() {
        mLoadMoreRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // This is a pre-increment, so with page at 1 the first load-more asks for page 2
                // and the next for page 3.
                presenter.loadFollowList(userId, ++page);
            }
        });

        adapter.setOnItemClickListener(new FollowUserListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                FollowListInfo item = followList.get(position);
                // Rows already followed ("both" or "follow") need confirmation before unfollowing,
                // while any other state, null included, follows at once.
                if ("both".equals(item.follow_state) || "follow".equals(item.follow_state)) {
                    showUnfollowDialog(item);
                } else {
                    presenter.followUser(item.user_id);
                }
            }
        });
    }

    @Override
    public void showFollowError(String msg) {
        ToastDialogs.showToastText(attachedContext, msg);
    }

    @Override
    public void showFollowList(ArrayList<FollowListInfo> data) {
        // A null or empty page is taken as the end of the list and turns load-more off, while a
        // non-empty page is appended after the rows already shown.
        mLoadMoreRecyclerView.finishLoading();
        if (data != null && data.size() > 0) {
            followList.addAll(data);
            mLoadMoreRecyclerView.getAdapter().notifyDataSetChanged();
        } else {
            mLoadMoreRecyclerView.setHasMore(false);
        }
    }

    @Override
    public void showMessage(String content) {
        ToastDialogs.showToastText(getContext(), content);
    }

    @Override
    public void showUnfollowError(String msg) {
        ToastDialogs.showToastText(attachedContext, msg);
    }

    @Override
    public void onUnfollowSuccess(String userId, String followState) {
        // The callback carries only the user id, so the row is looked up again, and an id that is
        // no longer in the list is ignored.
        int position = indexOfUser(userId);
        if (position < 0) {
            return;
        }
        String other_follow_state = followList.get(position).follow_state;
        // For example, a row in "both" becomes "follow", and a row in "follow" or any other state
        // becomes "none".
        followList.get(position).follow_state = "both".equals(other_follow_state) ? "follow" : "none";

        // on the own follow list the unfollowed user is removed
        if (ExportCallback.getUserId(attachedContext).equals(this.userId)) {
            // Removal shifts the later rows, so the whole list is redrawn rather than a single
            // item.
            followList.remove(position);
            mLoadMoreRecyclerView.getAdapter().notifyDataSetChanged();
        } else {
            // On another user's list the row stays and is only redrawn with its new state.
            mLoadMoreRecyclerView.getAdapter().notifyItemChanged(position);
        }
    }

    /**
     * Does a linear scan that returns the first row whose user_id matches, or -1; TextUtils.equals
     * lets either id be null.
     */
    private int indexOfUser(String userId) {
        for (int i = 0; i < followList.size(); i++) {
            if (TextUtils.equals(userId, followList.get(i).user_id)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onFollowSuccess(String userId, String followState) {
        int position = indexOfUser(userId);
        if (position < 0) {
            return;
        }
        String other_follow_state = followList.get(position).follow_state;
        // For example, "none" becomes "follow", while "follow", "both" or any other value, null
        // included, becomes "both".
        followList.get(position).follow_state = "none".equals(other_follow_state) ? "follow" : "both";
        mLoadMoreRecyclerView.getAdapter().notifyItemChanged(position);
    }

    @Override
    public void showLoading() {
        // Only ends the load-more spinner; nothing else is shown while loading.
        mLoadMoreRecyclerView.finishLoading();
    }

    @Override
    public void hideLoading() {
        mLoadMoreRecyclerView.finishLoading();
        // Also turns load-more off, so no further page is requested after this call.
        mLoadMoreRecyclerView.setHasMore(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in initView.
        EventBus.getDefault().unregister(this);
        Glide.get(attachedContext).clearMemory();
        presenter.dispose();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife view field; a second unbind without a new bind would throw from
        // the binding class.
        unbinder.unbind();
    }

    /**
     * Events are delivered on the main thread, so followList and the adapter are only touched from
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        if (message != null) {
            EventId type = message.getEventId();
            Object[] args = message.getArgs();
            if (type == EventId.CHANGE_FOLLOW) {
                //修改关注关系
                try {
                    // args[0] is the user id and args[1] is the new follow_state, and every row
                    // with that id is updated; a missing array or wrong types end up in the catch
                    // below.
                    if (args.length > 1) {
                        String topic_id = (String) args[0];
                        String follow_state = (String) args[1];
                        for (int i = 0; i < followList.size(); i++) {
                            if (topic_id.equals(followList.get(i).user_id)) {
                                followList.get(i).follow_state = follow_state;
                            }
                        }
                        mLoadMoreRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the confirmation dialog: the left button only dismisses it, and the right button
     * dismisses it and asks the presenter to unfollow the item's user.
     */
    private void showUnfollowDialog(final FollowListInfo item) {
        Context context = attachedContext;
        ToastDialogs.showStyledDialog(context,
                "",
                "确定取消关注？",
                "取消",
                "确认",
                Color.parseColor("#333333"),
                Color.parseColor("#999999"),
                Color.parseColor("#d7b26d"),
                true,
                new TextDialog.ClickListener() {
                    @Override
                    public void onLeftClick(TextDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(TextDialog dialog) {
                        dialog.dismiss();
                        presenter.unfollowUser(item.user_id);
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
    }
}
