/*
 * Shows a paged list of users: either the follow list or the fan list of the user in the user_id
 * extra, chosen by the PAGE_IN extra. initData registers for EventBus, finds the views, configures
 * the list and asks FollowPresenter for page 1. showFollowList appends each page, and the
 * load-more listener requests the next one. Follow buttons go through onFollowClick and the
 * presenter, whose callbacks rewrite the tapped row's follow_state, while CHANGE_FOLLOW events and
 * results from the profile screen update rows changed elsewhere. If a presenter callback changed
 * data, onBackPressed returns the final list size.
 */
package com.velrivex.common.minepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.bumptech.glide.Glide;
import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.bean.mine.FollowListInfo;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.minepage.adapter.FollowListAdapter;
import com.velrivex.common.minepage.presenter.FollowPresenter;
import com.velrivex.common.minepage.presenter2.FollowListView;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.ctrls.BottomDialog;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.TitleBarView;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;
import com.garnefen.circle.UserPrefs;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 粉丝和关注的列表页面。
 */
public class FollowListActivity extends BaseActivity implements FollowListView
{
    /**
     * Assigned in setupList and nulled in onDestroy.
     */
    private Context context;
    private TitleBarView titleBar;

    /**
     * Backing list shared with FollowListAdapter; each change here is followed by a notify call so
     * the adapter redraws.
     */
    private ArrayList<FollowListInfo> followList;
    private LoadMoreRecyclerView listView;
    private FollowListAdapter adapter;
    private FollowPresenter presenter;
    /**
     * clickedView and followInfo are set by the follow listener and read by the presenter
     * callbacks; position is set by the item listener and read by onActivityResult. They always
     * refer to the last row tapped.
     */
    private View clickedView;
    private String userId;
    // 100：关注
    // 其他：粉丝
    private int pageType;
    private int position;
    // The row whose follow button was last tapped.
    private FollowListInfo followInfo;
    /**
     * Last page requested: loadFirstPage asks for 1, and each load-more increments it before the
     * request.
     */
    private int page = 1;
    /**
     * Set by the follow-state callbacks; onBackPressed sets a result only when this is true.
     */
    private boolean dataChanged;
    /**
     * True while the first page is pending; the next non-empty page then replaces the list instead
     * of appending to it.
     */
    private boolean refreshing;
    private Intent intent;

    /**
     * Handles CHANGE_FOLLOW bus events, expecting args [userId, followState] as Strings; every row
     * with that user_id takes the new state. Events with fewer than two args are ignored. A wrong
     * arg type or a null userId ends in the catch, which only prints the stack trace.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage event)
    {
        EventId id = event.getEventId();
        Object[] objs = event.getArgs();
        if (id == EventId.CHANGE_FOLLOW)
        {
            try
            {
                if (objs.length > 1)
                {
                    String userId = (String) objs[0];
                    String followState = (String) objs[1];
                    for (int i = 0; i < followList.size(); i++)
                    {
                        if (userId.equals(followList.get(i).user_id))
                            followList.get(i).follow_state = followState;
                    }
                    listView.getAdapter().notifyDataSetChanged();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showLoading()
    {
        // Stops the list's load-more indicator.
        listView.finishLoadMore();
    }

    @Override
    public void onFollowSuccess(String result)
    {
        // Re-enables the button that onFollowClick disabled before sending the request.
        if (clickedView != null)
            clickedView.setEnabled(true);
        ToastDialogs.showToastText(context, result);
    }


    @Override
    public void showFollowList(ArrayList<FollowListInfo> result)
    {
        // A non-empty page is appended, or, when refreshing, replaces the list and resets page to
        // 1. A null or empty page switches load-more off and leaves refreshing as it was.
        listView.finishLoadMore();
        if (result != null && result.size() > 0)
        {
            if (refreshing)
            {
                page = 1;
                refreshing = false;
                followList.clear();
            }
            followList.addAll(result);
            listView.getAdapter().notifyDataSetChanged();
        }
        else
            listView.setHasMore(false);
    }

    @Override
    public void hideLoading()
    {

    }

    @Override
    public void onUnfollowSuccess(String result)
    {
        if (clickedView != null)
            clickedView.setEnabled(true);
        ToastDialogs.showToastText(context, result);
    }

    @Override
    public void showMessage(String msg)
    {
        ToastDialogs.showToastText(context, msg);
    }

    /**
     * Rewrites the tapped row, found with indexOf on followInfo; if the row is gone, the method
     * stops after re-enabling the button. On the follow page, both becomes follow and anything
     * else becomes none, and when the list's user_id equals the id in UserPrefs the row is removed
     * instead. On the fan page, that same own-list case sets fans; otherwise both becomes fans and
     * anything else becomes none.
     */
    @Override
    public void onFollowStateChanged(String followState, String isFriend)
    {
        if (clickedView != null)
            clickedView.setEnabled(true);
        dataChanged = true;
        int position = followList.indexOf(followInfo);
        if (position < 0)
            return;
        String originFollowState = followList.get(position).follow_state;
        if (pageType == 100)
        {
            followList.get(position).follow_state = "both".equals(originFollowState) ? "follow" : "none";
            if (UserPrefs.getUserId(context).equals(userId))
            {
                followList.remove(position);
                listView.getAdapter().notifyDataSetChanged();
                return;
            }
        }
        else
        {
            if (UserPrefs.getUserId(context).equals(userId))
                followList.get(position).follow_state = "fans";
            else
                followList.get(position).follow_state = "both".equals(originFollowState) ? "fans" : "none";
        }
        listView.getAdapter().notifyItemChanged(position);
    }

    @Override
    public void onRemoveFollowerSuccess(String result, String followState)
    {
        if (clickedView != null)
            clickedView.setEnabled(true);
        dataChanged = true;
        int position = followList.indexOf(followInfo);
        if (position < 0)
            return;
        String originFollowState = followList.get(position).follow_state;
        // none turns into follow, and any other state turns into both; for example, a row reading
        // none before this callback reads follow after it.
        followList.get(position).follow_state = "none".equals(originFollowState) ? "follow" : "both";
        listView.getAdapter().notifyItemChanged(position);
    }

    @Override
    public Object getLayout()
    {
        // Returns a layout resource id; the views inside it are looked up in initData.
        return LayoutRes.activity_follow_list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1, applies the FOLLOW_STATE the returned screen reports to the row at
        // position, which the item listener saved. On the follow page of the list whose user_id
        // equals the id in UserPrefs, a state of none or fans removes the row; every other case
        // stores the state.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == 1)
            {
                String followState = data.getStringExtra("FOLLOW_STATE");
                if (pageType == 100 && ("none".equals(followState) || "fans".equals(followState))
                        && UserPrefs.getUserId(context).equals(userId))
                    followList.remove(position);
                else
                    followList.get(position).follow_state = followState;
                listView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        if (dataChanged)
        {
            // FOLLOW_LIST_SIZE is the list size at exit, after any rows removed by the callbacks.
            intent.putExtra("FOLLOW_LIST_SIZE", followList.size());
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears Glide's in-memory image cache for this context.
        Glide.get(context).clearMemory();
        presenter.dispose();
        context = null;
    }

    @Override
    public void initData()
    {
        // Order matters: the views must be found before setupList uses them, and setupList sets
        // context, userId and pageType before loadFirstPage sends the first request.
        EventBus.getDefault().register(this);
        titleBar = (TitleBarView) findViewById(ViewIds.titleBar);
        listView = (LoadMoreRecyclerView) findViewById(ViewIds.recyclerview);
        setupList();
        loadFirstPage();
    }

    private void setupList()
    {
        context = this;
        intent = getIntent();
        userId = intent.getStringExtra("user_id");
        // PAGE_IN is read as an int, with 100 as the default when missing, then parsed back from
        // its string form.
        String pageCome = String.valueOf(intent.getIntExtra("PAGE_IN", 100));
        try
        {
            // PAGE_IN comes as the int its callers put (100 follows, 101 fans); a missing one means
            // 100, the follow list.
            pageType = Integer.parseInt(pageCome);
        }
        catch (NumberFormatException e)
        {
            pageType = 100;
        }

        followList = new ArrayList<>();
        listView.setLayoutManager(new WrapperLinearLayoutManager(context));
        listView.addItemDecoration(new RecyclerView.ItemDecoration()
        {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
            {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the first row gets a top gap, scaled from 20 units; later rows get no
                // offset from this decoration.
                if (parent.getChildLayoutPosition(view) == 0)
                    outRect.top = CommonUtils.scaleByScreenWidth(20);
            }
        });
        adapter = new FollowListAdapter(context, followList);
        // pageType sets both the adapter's mode and the title, so the same screen serves both
        // lists.
        adapter.setMode(pageType);
        listView.setAdapter(adapter);
        titleBar.setTitle(pageType == 100 ? "\u5173\u6ce8" : "\u7c89\u4e1d");
    }

    private void loadFirstPage()
    {
        presenter = new FollowPresenter(context);
        presenter.setLoadingView(this);
        // refreshing is set before the request, so the first page replaces the list rather than
        // appending.
        refreshing = true;
        presenter.loadFollowList(userId, 1, pageType);
    }

    @Override
    public void initViews()
    {
        titleBar.setOnBackBtnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        adapter.setFollowListener(new FollowListAdapter.OnItemActionListener()
        {
            @Override
            public void onAction(View clickedView, int position)
            {
                FollowListActivity.this.clickedView = clickedView;
                FollowListInfo info = followList.get(position);
                FollowListActivity.this.followInfo = info;
                onFollowClick(info);
            }
        });

        // Saves position for onActivityResult, then launches TaZoneActivity with the row's
        // user_id, avatar and nickname.
        adapter.setItemListener(new FollowListAdapter.OnItemActionListener()
        {
            @Override
            public void onAction(View clickedView, int position)
            {
                FollowListActivity.this.position = position;
                UserInfo userInfo = new UserInfo();
                userInfo.user_id = followList.get(position).user_id;
                userInfo.avatar = followList.get(position).avatar;
                userInfo.nickname = followList.get(position).nickname;
                TaZoneActivity.launch(context, userInfo);
            }
        });

        listView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                // refreshing is cleared so the page is appended; the pre-increment means the first
                // load-more asks for page 2.
                refreshing = false;
                presenter.loadFollowList(userId, ++page, pageType);
            }
        });
    }

    /**
     * Rows already in both or follow are unfollowed only after confirmation in a BottomDialog
     * anchored to the title bar; other states are followed at once. In both paths the tapped
     * button is disabled until a presenter callback re-enables it, so a second tap cannot send a
     * duplicate request.
     */
    private void onFollowClick(final FollowListInfo info)
    {
        if ("both".equals(info.follow_state) || "follow".equals(info.follow_state))
        {
            final BottomDialog dialog = new BottomDialog(FollowListActivity.this);
            dialog.addTitle("\u662f\u5426\u53d6\u6d88\u5173\u6ce8");
            dialog.addItem(getString(StringRes2.ensure), false, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    clickedView.setEnabled(false);
                    dialog.dismiss();
                    presenter.unfollowUser(info.user_id);
                }
            });
            dialog.show(titleBar);
        }
        else
        {
            clickedView.setEnabled(false);
            presenter.followUser(info.user_id);
        }
    }
}
