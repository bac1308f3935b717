/*
 * Shows a paged list of the topics a user follows and lets the viewer follow or unfollow each one.
 * initView reads user_id from the arguments, binds the recycler view, and creates a
 * FollowTopicPresenter with this fragment as its view. lazyInit then loads the first page, and
 * each load-more asks for the next one. The topics list is shared with FollowTopicListAdapter, so
 * every change here is followed by an adapter notify. Follow changes are posted on EventBus as
 * ON_FOLLOW_TOPIC with {topic id, 1 or 0}, and the same event, from any poster, updates the
 * matching row here.
 */
package com.velrivex.common.minepage.follow.topic;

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
import com.velrivex.common.bean.FollowTopicBean;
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

public class FollowTopicFragment extends BaseFragment implements FollowTopicView {

    private Unbinder unbinder;

    @BindView(3007)
    LoadMoreRecyclerView mLoadMoreRecyclerView;

    private FollowTopicListAdapter adapter;

    private FollowTopicPresenter presenter;

    /**
     * Adapter position of the last follow-button tap, used to pick the topic from the list.
     */
    private int clickedPosition;
    private String userId;
    /**
     * The adapter holds this same list instance, so each add or remove here is what the adapter
     * shows.
     */
    private List<FollowTopicBean.ListBean> topics = new ArrayList<>();
    /**
     * Page number of the last request. It starts at 1, is incremented before each load-more, and
     * is stepped back by showLoading after a failure.
     */
    private int page = 1;

    /**
     * Stores userId under user_id, which initView reads back.
     */
    public static FollowTopicFragment newInstance(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        FollowTopicFragment fragment = new FollowTopicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Object getLayout() {
        return LayoutRes.fragment_follow;
    }

    @Override
    public void lazyInit(@Nullable Bundle savedInstanceState) {
        super.lazyInit(savedInstanceState);
        // If the presenter has not been created yet, no first load is made.
        if(presenter != null) {
            presenter.loadTopics(userId, page);
        }
    }

    @Override
    protected void initView(View view) {
        this.unbinder = ButterKnife.bind(this, view);
        // The isRegistered check stops a second register call for the same instance, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // This assumes the arguments were set, as newInstance does, or the call throws.
        userId = getArguments().getString("user_id");
        mLoadMoreRecyclerView.setLayoutManager(new WrapperLinearLayoutManager(attachedContext));
        adapter = new FollowTopicListAdapter(attachedContext, topics);
        mLoadMoreRecyclerView.setAdapter(adapter);
        presenter = new FollowTopicPresenter(attachedContext);
        presenter.setLoadingView(this);
    }

    @Override
    public void onFollowError(String msg) {
        ToastDialogs.showToastText(attachedContext, msg);
    }

    @Override
    public void onUnfollowError(String msg) {
        ToastDialogs.showToastText(attachedContext, msg);
    }

    @Override
    public void onFollowSuccess(String topic_id) {
        // The event is posted first, and this fragment's own onMessageEvent also receives it and
        // sets the same flag.
        EventBus.getDefault().post(new EventMessage(EventId.ON_FOLLOW_TOPIC, new Object[]{topic_id, 1}));
        // Only the first row with a matching topic id is changed.
        for (int i = 0; i < topics.size(); i++) {
            if(topics.get(i).getTopic_id().equals(topic_id)){
                topics.get(i).setIs_follow("1");
                mLoadMoreRecyclerView.getAdapter().notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void showTopics(List<FollowTopicBean.ListBean> topics) {
        // The load-more spinner ends whether or not rows arrived, and a null or empty page turns
        // load-more off.
        mLoadMoreRecyclerView.finishLoadMore();
        if (topics != null && topics.size() > 0) {
            // Rows are appended, so page 3 adds to the rows from pages 1 and 2.
            this.topics.addAll(topics);
            mLoadMoreRecyclerView.getAdapter().notifyDataSetChanged();
        } else {
            mLoadMoreRecyclerView.setHasMore(false);
        }
    }

    @Override
    public void onUnfollowSuccess(String topic_id) {
        EventBus.getDefault().post(new EventMessage(EventId.ON_FOLLOW_TOPIC, new Object[]{topic_id, 0}));
        for (int i = 0; i < topics.size(); i++) {
            if(topics.get(i).getTopic_id().equals(topic_id)) {
                topics.get(i).setIs_follow("0");
                // On the user's own list an unfollowed topic is removed; on another user's list it
                // stays and only its button changes.
                if (UserPrefs.getUserId(attachedContext).equals(userId)) {
                    // Removing a row shifts later positions, so the whole data set is notified
                    // rather than one item.
                    topics.remove(i);
                    mLoadMoreRecyclerView.getAdapter().notifyDataSetChanged();
                } else {
                    mLoadMoreRecyclerView.getAdapter().notifyItemChanged(i);
                }
                break;
            }
        }
    }

    @Override
    protected void initData() {
        mLoadMoreRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Pre-increment: page 1 becomes 2, and page 2 is requested.
                presenter.loadTopics(userId, ++page);
            }
        });
        adapter.setOnFollowClickListener(new FollowTopicListAdapter.OnFollowClickListener() {
            @Override
            public void onFollowClick(View v, int position) {
                clickedPosition = position;
                FollowTopicBean.ListBean topic = topics.get(clickedPosition);
                // Following is marked by the string "1". A followed topic asks for confirmation
                // before unfollowing, and any other value follows at once.
                if ("1".equals(topic.getIs_follow())) {
                    showUnfollowDialog(topic);
                } else {
                    presenter.followTopic(topic.getTopic_id());
                }
            }
        });
    }

    private void showUnfollowDialog(final FollowTopicBean.ListBean topic) {
        // The left button only closes the dialog. The right button closes it and then sends the
        // unfollow for the captured topic.
        ToastDialogs.showStyledDialog(
                attachedContext,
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
                        presenter.unfollowTopic(topic.getTopic_id());
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
    }

    @Override
    public void showMessage(String message) {
        ToastDialogs.showToastText(getContext(), message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters to match the register in initView, clears Glide's memory cache and then
        // calls the presenter's dispose.
        EventBus.getDefault().unregister(this);
        Glide.get(attachedContext).clearMemory();
        presenter.dispose();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound recycler view field; a second unbind throws IllegalStateException in
        // the binding.
        unbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        if (message == null) {
            return;
        }
        EventId eventId = message.getEventId();
        Object[] args = message.getArgs();
        // Only ON_FOLLOW_TOPIC with at least two args is handled. args[0] must be a String and
        // args[1] an Integer, as onFollowSuccess and onUnfollowSuccess post them, or the casts
        // throw.
        if (eventId == EventId.ON_FOLLOW_TOPIC && args.length > 1) {
            String topic_id = (String) args[0];
            int is_follow = (int) args[1];
            for (int i = 0; i < topics.size(); i++) {
                if(topics.get(i).getTopic_id().equals(topic_id)){
                    // The int is stored as a string, so 0 becomes "0", which is the form the
                    // adapter compares.
                    topics.get(i).setIs_follow("" + is_follow);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Called by the presenter after a failed page. It ends the spinner and steps the counter back
     * so the next load-more asks for the same page again; load-more stays enabled.
     */
    @Override
    public void showLoading() {
        mLoadMoreRecyclerView.finishLoadMore();
        if (page > 1) {
            page--;
        }
    }

    @Override
    public void hideLoading() {
        // Called when a page comes back null or empty: it ends the spinner and stops further
        // load-more.
        mLoadMoreRecyclerView.finishLoadMore();
        mLoadMoreRecyclerView.setHasMore(false);
    }
}
