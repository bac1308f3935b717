/*
 * Lists the channels a user follows, one page at a time, and lets the viewer follow or unfollow
 * them. initView builds the list view, an adapter over channelList, and a FollowChannelPresenter2
 * that reports back through the FollowChannelView methods. lazyInit requests the first page and
 * each load-more requests the next one. Follow results update channelList in place, notify the
 * adapter, and are posted on EventBus as ON_FOLLOW_CHANNEL with the channel id and 1 or 0.
 * onMessageEvent applies such posts to matching rows.
 */
package com.velrivex.common.minepage.follow.channel;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.res2.LayoutRes;

import com.bumptech.glide.Glide;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.FollowChannelBean;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.framework.EventId;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.dialog.TextDialog;
import com.garnefen.circle.UserPrefs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowChannelListFragment extends BaseFragment implements FollowChannelView {
    @BindView(3007)
    LoadMoreRecyclerView mLoadMoreRecyclerView;

    /**
     * Returned by ButterKnife.bind in initView and released in onDestroyView.
     */
    private Unbinder unbinder;

    private FollowChannelListAdapter channelAdapter;
    /**
     * Backing list shared with channelAdapter. Every change to it here is followed by an adapter
     * notify call.
     */
    private List<FollowChannelBean.ListBean> channelList = new ArrayList<>();
    private FollowChannelPresenter2 presenter;

    /**
     * Pages are 1-based. Each load-more uses ++page, and a failed request (showLoading) steps back
     * by one, so a failed load-more is retried with the same page.
     */
    private int page = 1;
    private String userId;
    private int clickedPosition;

    /**
     * Asks for confirmation before unfollowing. The right button dismisses the dialog and calls
     * presenter.unfollowChannel with the channel id, and the left button only dismisses.
     */
    private void showUnfollowDialog(final FollowChannelBean.ListBean bean) {
        ToastDialogs.showStyledDialog(attachedContext, "", "确定取消关注？",
                "取消", "确认",
                Color.parseColor("#333333"),
                Color.parseColor("#999999"),
                Color.parseColor("#d7b26d"),
                true, new TextDialog.ClickListener() {
                    @Override
                    public void onLeftClick(TextDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(TextDialog dialog) {
                        dialog.dismiss();
                        presenter.unfollowChannel(bean.getId());
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
    }

    /**
     * Passes the user id through the fragment arguments under user_id, which initView reads back.
     */
    public static FollowChannelListFragment newInstance(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        FollowChannelListFragment fragment = new FollowChannelListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void lazyInit(@Nullable Bundle savedInstanceState) {
        super.lazyInit(savedInstanceState);
        // The guard skips the request while presenter is still null. Otherwise the first request
        // uses page 1.
        if (null != presenter) {
            presenter.loadChannels(userId, page);
        }
    }

    @Override
    protected Object getLayout() {
        return LayoutRes.fragment_follow;
    }

    @Override
    protected void initView(View view) {
        // Views must be bound before the recycler setup below. Registering on EventBus here pairs
        // with the unregister in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        userId = getArguments().getString("user_id");
        mLoadMoreRecyclerView.setLayoutManager(new WrapperLinearLayoutManager(attachedContext));
        channelAdapter = new FollowChannelListAdapter(attachedContext, channelList);
        mLoadMoreRecyclerView.setAdapter(channelAdapter);
        presenter = new FollowChannelPresenter2(attachedContext);
        // Result and error callbacks from the presenter come back to this fragment's
        // FollowChannelView methods.
        presenter.setLoadingView(this);
    }

    @Override
    public void hideLoading() {
        // Ends the load-more spinner and turns off further load-more for this list.
        mLoadMoreRecyclerView.loadMoreComplete();
        mLoadMoreRecyclerView.setHasMore(false);
    }

    @Override
    public void showToast(String msg) {
        ToastDialogs.showToastText(attachedContext, msg);
    }

    @Override
    public void showTip(String msg) {
        ToastDialogs.showToastText(attachedContext, msg);
    }

    @Override
    public void onFollowSuccess(String channelId) {
        EventBus.getDefault().post(new EventMessage(EventId.ON_FOLLOW_CHANNEL, new Object[]{channelId, 1}));
        // Only the first row with a matching id is marked "1" and redrawn.
        for (int i = 0; i < channelList.size(); i++) {
            if (channelList.get(i).getId().equals(channelId)) {
                channelList.get(i).setIs_follow("1");
                mLoadMoreRecyclerView.getAdapter().notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void onChannelsLoaded(List<FollowChannelBean.ListBean> beans) {
        mLoadMoreRecyclerView.loadMoreComplete();
        // A null or empty page ends load-more. A non-empty page is appended after the rows already
        // shown.
        if (beans != null && beans.size() > 0) {
            channelList.addAll(beans);
            mLoadMoreRecyclerView.getAdapter().notifyDataSetChanged();
        } else {
            mLoadMoreRecyclerView.setHasMore(false);
        }
    }

    @Override
    public void onUnfollowSuccess(String channelId) {
        EventBus.getDefault().post(new EventMessage(EventId.ON_FOLLOW_CHANNEL, new Object[]{channelId, 0}));
        for (int i = 0; i < channelList.size(); i++) {
            if (channelList.get(i).getId().equals(channelId)) {
                channelList.get(i).setIs_follow("0");
                // On the signed-in user's own list the row is removed. On anyone else's list the
                // row stays and flips back to the follow button. For example, removing row 2 from
                // your own list moves rows 3 and later up by one.
                if (UserPrefs.getUserId(attachedContext).equals(userId)) {
                    channelList.remove(i);
                    mLoadMoreRecyclerView.getAdapter().notifyDataSetChanged();
                } else {
                    mLoadMoreRecyclerView.getAdapter().notifyItemChanged(i);
                }
                break;
            }
        }
    }

    @Override
    public void showLoading() {
        mLoadMoreRecyclerView.loadMoreComplete();
        if (page > 1) {
            page--;
        }
    }

    @Override
    protected void initData() {
        mLoadMoreRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Page 1 is loaded by lazyInit, so the first load-more requests page 2.
                presenter.loadChannels(userId, ++page);
            }
        });
        channelAdapter.setOnFollowClickListener(new FollowChannelListAdapter.OnFollowClickListener() {
            @Override
            public void onFollowClick(View view, int position) {
                clickedPosition = position;
                FollowChannelBean.ListBean bean = channelList.get(position);
                // A followed channel needs confirmation before it is unfollowed. An unfollowed
                // channel is followed at once.
                if ("1".equals(bean.getIs_follow())) {
                    showUnfollowDialog(bean);
                } else {
                    presenter.followChannel(bean.getId());
                }
            }
        });
    }

    @Override
    public void showMessage(String message) {
        ToastDialogs.showToastText(getContext(), message);
    }

    @Override
    public void onDestroyView() {
        // Undoes what initView set up: it unbinds the view fields, unregisters from EventBus,
        // clears Glide's memory cache and calls presenter.dispose.
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        Glide.get(attachedContext).clearMemory();
        presenter.dispose();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (null == event) {
            return;
        }
        EventId eventId = event.getEventId();
        Object[] objs = event.getArgs();
        if (eventId == EventId.ON_FOLLOW_CHANNEL) {
            // A post must carry both the id and the follow value. The value is a boxed Integer
            // that the cast unboxes. This fragment also receives its own ON_FOLLOW_CHANNEL posts,
            // which either set the value just set or find no row if it was removed.
            if (objs.length > 1) {
                String id = (String) objs[0];
                int follow = (int) objs[1];
                for (int i = 0; i < channelList.size(); i++) {
                    if (channelList.get(i).getId().equals(id)) {
                        channelList.get(i).setIs_follow(String.valueOf(follow));
                        // String.valueOf turns 1 or 0 back into the "1" or "0" form that the
                        // adapter checks.
                        mLoadMoreRecyclerView.getAdapter().notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }
}
