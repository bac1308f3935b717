/*
 * Lists the works of the user named by the "user_id" argument in a vertical list. The data comes
 * from UserOpusPresenter, which calls back into the OpusListView methods below. initView reads the
 * arguments, builds the list and at once requests the first page; load-more requests then pass the
 * thread_id of the last item as the cursor. Each refresh reply posts a REFRESH_*_OFFICIAL_FINISH
 * event, chosen by whether the list is the signed-in user's own. When the owner's list is empty,
 * an extra empty layout is attached to the parent fragment's coordinator layout, and this fragment
 * removes it, hides it and shows it along with itself.
 */
package com.velrivex.common.minepage.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.ViewIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;

import com.bumptech.glide.Glide;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.ThreadDetailInfo;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.meetpage.holder.BaseOpusHolder;
import com.velrivex.common.minepage.CustomCoordinatorLayout;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.minepage.presenter.UserOpusPresenter;
import com.velrivex.common.minepage.presenter2.OpusListView;
import com.velrivex.common.topicpage.adapter.OpusListAdapter;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.TouchTransformLayout;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;
import com.garnefen.circle.UserPrefs;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MineOfficialFragment extends BaseFragment implements OpusListView {

    private Context context;
    private OpusListAdapter adapter;
    private ArrayList<OpusListInfo> opusList;
    private UserOpusPresenter presenter;
    private LoadMoreRecyclerView recyclerView;
    private TextView emptyText;
    /**
     * Empty overlay placed in the parent fragment's coordinator layout, not in this fragment's
     * view; it is non-null from the first showEmptyView until a non-empty page removes it.
     */
    private LinearLayout emptyLayout;

    private String userId;
    /**
     * Paging cursor: thread_id of the last item shown, passed to loadUserOpus on load-more.
     */
    private String lastThreadId;
    private boolean isMine;
    /**
     * Starts true, so load-more is ignored until the first page arrives; only a non-empty reply
     * clears it.
     */
    private boolean isRefreshing = true;
    /**
     * From the "is_taactivity" argument; when set, showEmptyView does nothing.
     */
    private boolean isTaActivity;

    /**
     * Requests the first page ("0") right away, so it must run after setupList has created the
     * list and adapter that the reply fills.
     */
    private void initPresenter() {
        isRefreshing = true;
        presenter = new UserOpusPresenter(context);
        presenter.setLoadingView(this);
        presenter.loadUserOpus(userId, "0");
    }

    /**
     * Builds the overlay at most once and returns early while emptyLayout is set, even when a
     * missing parent view or coordinator left the layout unattached.
     */
    private void showEmptyView() {
        if (isTaActivity) return;
        if (emptyLayout != null) return;
        emptyLayout = (LinearLayout) LayoutInflater.from(context).inflate(LayoutRes.view_mine_empty, null);
        TextView textView = (TextView) emptyLayout.findViewById(ViewIds.mine_like_empty);
        ImageView ivEmptyArrow = (ImageView) emptyLayout.findViewById(ViewIds.ivEmptyArrow);
        textView.setTextColor(CommonUtils.getPrimaryColor());
        CommonUtils.applyDefaultTint(context, ivEmptyArrow);
        if (getParentFragment() == null || getParentFragment().getView() == null) return;
        CustomCoordinatorLayout coordinatorLayout = (CustomCoordinatorLayout) getParentFragment().getView().findViewById(ViewIds.coordinator_layout);
        if (coordinatorLayout == null) return;

        // Pins the overlay to the bottom centre of the coordinator with a margin scaled to screen
        // width.
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.bottomMargin = CommonUtils.scaleByScreenWidth(100);
        coordinatorLayout.addView(emptyLayout, params);
    }

    private void setupList() {

        opusList = new ArrayList<>();
        // Gives every item a density-scaled offset of 20 on top and 12 below.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = CommonUtils.scaleByDensity(20);
                outRect.bottom = CommonUtils.scaleByDensity(12);
            }
        });
        recyclerView.setLayoutManager(new WrapperLinearLayoutManager(context));
        adapter = new OpusListAdapter(context, opusList, hashCode());
        adapter.setActivityType(203);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected Object getLayout() {
        return LayoutRes.activity_mine_artical;
    }

    /**
     * context must be set before setupList and initPresenter use it. isMine is only set to true
     * here; showOpusList recomputes it on each reply.
     */
    @Override
    protected void initView(View view) {

        context = getActivity();
        Bundle bundle = getArguments();
        userId = bundle.getString("user_id");
        isTaActivity = bundle.getBoolean("is_taactivity");
        if (UserPrefs.getUserId(context).equals(userId)) {
            isMine = true;
        }
        recyclerView = (LoadMoreRecyclerView) view.findViewById(ViewIds.recyclerview);
        emptyText = (TextView) view.findViewById(ViewIds.tv_ta_opus_empty);
        emptyText.setText(StringRes2.ta_official_empty);
        setupList();
        initPresenter();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the visible holders and removes the load-more listener, so it no longer calls the
        // disposed presenter.
        presenter.dispose();
        Glide.get(context).clearMemory();
        adapter.pauseVisibleHolders(recyclerView);
        recyclerView.setOnLoadMoreListener(null);
        context = null;
    }

    /**
     * Releases the list's item holders as soon as the view is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BaseOpusHolder.releaseHolders(recyclerView);
    }

    @Override
    protected void initData() {
        // Ignored while a refresh is pending; otherwise asks for the page after lastThreadId.
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (isRefreshing) return;
                presenter.loadUserOpus(userId, lastThreadId);
            }
        });

        // Freezes the list's layout and scrolling while an item is being transformed by touch, and
        // unfreezes it when the gesture ends.
        adapter.setTouchTransformListener(new TouchTransformLayout.EmptyTouchStateListener() {
            @Override
            public void onTransformEnd() {
                recyclerView.suppressLayout(false);
            }

            @Override
            public void onTransformStart() {
                recyclerView.suppressLayout(true);
            }
        });
    }

    @Override
    public void showMessage(String msg) {
        ToastDialogs.showToastText(context, msg);
    }

    /**
     * Ends the load-more spinner and, during a refresh, posts the finish event with the current
     * list.
     */
    @Override
    public void showLoading() {
        recyclerView.finishLoading();
        if (isRefreshing) {
            EventBus.getDefault().post(new EventMessage(isMine ? EventId.REFRESH_MINE_OFFICIAL_FINISH : EventId.REFRESH_TA_OFFICIAL_FINISH, opusList));
        }
    }

    @Override
    public void hideLoading() {

    }

    /**
     * An empty reply ends paging and, on a refresh, shows the owner's overlay or, for others, the
     * plain empty text; isRefreshing stays set in that case. A non-empty reply restores the footer
     * and paging, removes any empty views, then replaces or appends. Example: with 20 items shown
     * and 5 arriving, notifyItemRangeInserted(20, 5) is sent and the thread_id at index 24 becomes
     * lastThreadId.
     */
    @Override
    public void showOpusList(ArrayList<OpusListInfo> list) {
        recyclerView.finishLoading();
        isMine = UserPrefs.getUserId(context).equals(userId);
        if (list == null || list.size() <= 0) {
            recyclerView.setHasMore(false);
            if (isRefreshing) {
                recyclerView.hideLoadMoreFooter();
                EventBus.getDefault().post(new EventMessage(isMine ? EventId.REFRESH_MINE_OFFICIAL_FINISH : EventId.REFRESH_TA_OFFICIAL_FINISH, list));
                if (isMine) {
                    showEmptyView();
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                }
            }

            return;
        }

        recyclerView.showLoadMoreFooter();
        recyclerView.setHasMore(true);
        emptyText.setVisibility(View.GONE);
        if (emptyLayout != null) {
            // Detaches the overlay from whatever parent holds it, then clears the field so
            // showEmptyView can build a new one.
            if (emptyLayout.getParent() instanceof ViewGroup) ((ViewGroup) emptyLayout.getParent()).removeView(emptyLayout);
            emptyLayout = null;
        }

        if (isRefreshing) {
            isRefreshing = false;
            opusList.clear();
            opusList.addAll(list);
            recyclerView.getAdapter().notifyDataSetChanged();

            EventBus.getDefault().post(new EventMessage(isMine ? EventId.REFRESH_MINE_OFFICIAL_FINISH : EventId.REFRESH_TA_OFFICIAL_FINISH, list));
        } else {
            int insertIndex = opusList.size();
            opusList.addAll(list);
            recyclerView.getAdapter().notifyItemRangeInserted(insertIndex, list.size());
        }

        // Full redraw after either branch.
        recyclerView.getAdapter().notifyDataSetChanged();
        // The last item's opusData must be a ThreadDetailInfo, or this cast throws.
        lastThreadId = ((ThreadDetailInfo) opusList.get(opusList.size() - 1).opusData).thread_id;
    }

    /**
     * Clears the list at once and requests the first page; isMine is recomputed in showOpusList
     * when the reply arrives.
     */
    public void refreshUser(String userId) {
        recyclerView.finishLoading();
        if (!TextUtils.isEmpty(userId)) this.userId = userId;
        isRefreshing = true;
        opusList.clear();
        recyclerView.getAdapter().notifyDataSetChanged();
        if (presenter != null) presenter.loadUserOpus(this.userId, "0");
    }

    /**
     * The overlay lives in the parent's layout, so hiding this fragment would not hide it; its
     * visibility is switched here instead.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (emptyLayout != null) emptyLayout.setVisibility(View.GONE);
        } else {
            if (emptyLayout != null) emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Guarded because recyclerView is set only in initView.
     */
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }
}
