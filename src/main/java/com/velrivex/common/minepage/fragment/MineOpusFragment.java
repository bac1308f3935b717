/*
 * Shows one user's works in a two-column staggered grid, loaded through OpusPresenter, which calls
 * back into the OpusView methods. initView requests the first page with start id "0". Each later
 * page is requested from the load-more listener using the last loaded work's id (lastArtId). The
 * refreshing flag means the next result replaces the list instead of being appended, and load-more
 * requests are ignored while it is set. EventBus events keep the grid in step with new posts,
 * deletions and likes, and finished refreshes are announced with REFRESH_MINE_OPUS_FINISH or
 * REFRESH_TA_OPUS_FINISH. When the owner's list is empty, an extra empty layout is added into the
 * parent fragment's coordinator layout.
 */
package com.velrivex.common.minepage.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.Glide;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.minepage.CustomCoordinatorLayout;
import com.velrivex.common.minepage.adapter.ArticleGridAdapter;
import com.velrivex.common.minepage.presenter.contract.OpusContract;
import com.velrivex.common.minepage.presenter.OpusPresenter;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.WrapperStaggeredGridLayoutManager;
import com.velrivex.framework.EventId;
import com.velrivex.utils.DisplayUtils;
import com.velrivex.utils.ToastUtils;
import com.garnefen.circle.UserSession;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 我的作品
 */
public class MineOpusFragment extends BaseFragment implements OpusContract.OpusView {
    /**
     * Set from getActivity() in initRecyclerView and cleared in onDestroy.
     */
    private Context context;
    private OpusPresenter presenter;
    private LoadMoreRecyclerView recyclerView;
    private TextView emptyText;
    private ImageView emptyImage;
    /**
     * The same list instance is handed to the adapter, so handleList and the event handlers change
     * it in place and then notify the adapter.
     */
    private ArrayList<ArticleDetailInfo> articles;
    private ArticleGridAdapter adapter;

    private String userId;
    /**
     * True when userId equals the signed-in user's id; it picks the adapter mode and which finish
     * event is posted.
     */
    private boolean isMine;
    /**
     * When true, showEmptyLayout adds no extra layout and only shows emptyImage.
     */
    private boolean isTaActivity;
    /**
     * Set before each request whose result should replace the list. handleList clears it on an
     * empty or non-empty result, but not on null.
     */
    private boolean refreshing;
    /**
     * Id of the last work in the list, sent as the cursor for the next page.
     */
    private String lastArtId;
    /**
     * Overwritten from the arguments in initRecyclerView, where a missing key gives false.
     */
    private boolean readCache = true;

    /**
     * Non-null only while the extra empty view has been added to the parent's coordinator layout;
     * it is hidden and dropped once data arrives.
     */
    private LinearLayout emptyLayout;

    /**
     * Does nothing until initView has found the list view.
     */
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_mine_artical;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        EventBus.getDefault().unregister(this);
        // Glide.get returns the app-wide instance, so this clears the shared memory cache, not
        // just this fragment's images.
        Glide.get(context).clearMemory(); // 清理内存缓存
        adapter.release(recyclerView);
        articles = null;
        context = null;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage event) {
        EventId eventId = event.getEventId();
        Object[] info = event.getArgs();
        // A new post triggers a full reload from "0" with the cache flag false.
        if (eventId == EventId.POST_OPUS_SUCCEEDED) {
            refreshing = true;
            presenter.loadArticles(userId, "0", null, false);
        }
        if (eventId == EventId.REFRESH_AFTER_DELETE_OPUS) {
            // Assumes the first argument is the deleted work's id as a String.
            String artId = (String) info[0];

            for (int i = 0; i < articles.size(); i++) {
                if (articles.get(i).art_id.equals(artId)) {
                    articles.remove(i);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    int size = articles.size();
                    // When the last item is deleted, load-more stops. The owner gets
                    // showEmptyLayout and other users get the plain empty text.
                    if (size == 0 || size < 0) {
                        recyclerView.setHasMore(false);
                        recyclerView.setLoadTexVISI(false);
                        String string = UserSession.getUserId(context);
                        if (string.equals(userId)) {
                            showEmptyLayout();
                        } else {
                            emptyText.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                }
            }
        }

        if (eventId == EventId.REFRESH_AFTER_LIKE) {
            ArticleDetailInfo opusInfo = (ArticleDetailInfo) info[0];
            if (opusInfo == null) return;
            for (int i = 0; i < articles.size(); i++) {
                ArticleDetailInfo detailInfo = articles.get(i);
                if (detailInfo.art_id.equals(opusInfo.art_id)) {
                    detailInfo.actions.is_like = opusInfo.actions.is_like;
                    detailInfo.stats.like_count = opusInfo.stats.like_count;
                    detailInfo.stats.cmt_count = opusInfo.stats.cmt_count;
                    recyclerView.getAdapter().notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    protected void initView(View parent) {
        emptyImage = (ImageView) parent.findViewById(R.id.ivMineEmpty);
        // The cast requires the empty image's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyImage.getLayoutParams();
        layoutParams.topMargin = DisplayUtils.scaleSize(180);
        emptyImage.setLayoutParams(layoutParams);
        recyclerView = (LoadMoreRecyclerView) parent.findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Adds spacing so outer edges get a full gap and the gap between columns is split. With
        // spacing s = 24 and 2 spans: column 0 gets left 24 and right 12, column 1 gets left 12
        // and right 24, so the middle gap is 24. Only the first spanCount positions get a top gap,
        // and every item gets a bottom gap.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int spacing = DisplayUtils.scaleSize(24);

                int column = 0;
                int position = parent.getChildAdapterPosition(view);
                if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                    column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
                }
                int spanCount = 0;
                if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
                }
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom

            }
        });
        emptyText = (TextView) parent.findViewById(R.id.tv_ta_opus_empty);

        // Must run before loadFirstPage, which uses the context, userId and readCache that it
        // sets.
        initRecyclerView();

        loadFirstPage();
    }

    private void initRecyclerView() {
        context = getActivity();
        Bundle bundle = getArguments();
        userId = bundle.getString("user_id");
        isTaActivity = bundle.getBoolean("is_taactivity");
        readCache = bundle.getBoolean("IS_READ_CACHE");
        isMine = UserSession.getUserId(context).equals(userId);

        articles = new ArrayList<>();
        //创建并设置Adapter
        WrapperStaggeredGridLayoutManager staggeredGridLayoutManager = new WrapperStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // The adapter mode is chosen by whether the list belongs to the signed-in user.
        adapter = new ArticleGridAdapter(context, articles, isMine ? 203 : 210);
        adapter.setEnabled(true);
        recyclerView.init();
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        recyclerView.setAdapter(adapter);
    }

    /**
     * Creates and attaches the presenter here, so presenter stays null until initView has run.
     * refreshing is set so the first result replaces the list.
     */
    private void loadFirstPage() {
        presenter = new OpusPresenter(context);
        presenter.attachView(this);
        refreshing = true;
        presenter.loadArticles(userId, "0", null, readCache);
    }

    /**
     * 处理加载的数据
     */
    private void handleList(ArrayList<ArticleDetailInfo> articles) {
        // Ends the loading indicator before any check, so it stops even for a null result.
        recyclerView.finishLoading();
        // A null result changes nothing and leaves refreshing set, so load-more stays ignored
        // until another refresh result arrives.
        if (articles == null) {
            return;
        } else if (articles == null || articles.size() == 0) {
            recyclerView.setHasMore(false);
            if (refreshing) {
                refreshing = false;
                this.articles.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                recyclerView.setLoadTexVISI(false);
                String string = UserSession.getUserId(context);
                if (string.equals(userId)) {
                    EventBus.getDefault().post(new EventMessage(EventId.REFRESH_MINE_OPUS_FINISH, articles));
                    showEmptyLayout();
                } else {
                    EventBus.getDefault().post(new EventMessage(EventId.REFRESH_TA_OPUS_FINISH, articles));
                    emptyText.setVisibility(View.VISIBLE);
                }

            }
            return;
        } else {
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
                emptyLayout = null;
            }
            // Every non-empty page re-enables load-more, so the end of the list is only detected
            // through an empty page.
            recyclerView.setHasMore(true);
            recyclerView.setLoadTexVISI(true);
            emptyImage.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            if (refreshing) {
                recyclerView.setHasMore(true);
                refreshing = false;
                this.articles.clear();
                this.articles.addAll(articles);
                recyclerView.getAdapter().notifyDataSetChanged();
                EventId eventId;
                if (isMine) {
                    eventId = EventId.REFRESH_MINE_OPUS_FINISH;
                } else {
                    eventId = EventId.REFRESH_TA_OPUS_FINISH;
                }
                EventBus.getDefault().post(new EventMessage(eventId, articles));
            } else {
                // Appends at the old end. For example, with 10 items and 5 new ones, the insert is
                // reported at position 10 with count 5.
                int befor = this.articles.size();
                this.articles.addAll(articles);
                recyclerView.getAdapter().notifyItemRangeInserted(befor, articles.size());
            }
            // Taken from the combined list, so it is always the last item shown and serves as the
            // cursor for the next load-more.
            lastArtId = this.articles.get(this.articles.size() - 1).art_id;
        }
    }

    @Override
    protected void initListener() {
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more is ignored while a replacing load is pending. Otherwise it requests
                // the page after lastArtId with no start id.
                if (refreshing) {
                    return;
                }
                presenter.loadArticles(userId, null, lastArtId, false);
            }
        });
    }

    /*
     * 设置当前是谁的帖子列表
     */
    public void setUserId(String userId) {
        // An empty id keeps the previous user but still reloads.
        if (!TextUtils.isEmpty(userId)) {
            this.userId = userId;
            isMine = userId.equals(UserSession.getUserId(getContext()));
        }
        refreshing = true;
        if (recyclerView != null) {
            recyclerView.setHasMore(true);
        }
        // Before initView the presenter is null, so nothing is requested here, and
        // initRecyclerView later sets userId from the arguments again.
        if (presenter != null) {
            presenter.loadArticles(this.userId, "0", null, false);
        }
    }

    @Override
    public void onDataRefreshed(ArrayList<ArticleDetailInfo> articles) {
        // Shows this result first, then at once requests "0" again with the cache flag false, so
        // the next result replaces it.
        handleList(articles);
        refreshing = true;
        presenter.loadArticles(userId, "0", null, false);
    }

    @Override
    public void onDataLoaded(ArrayList<ArticleDetailInfo> articles) {
        handleList(articles);
    }

    @Override
    public void onLoadNothing() {

    }

    @Override
    public void onRefreshFinished() {
        // The finish event is posted only if no result reset refreshing, for example after a null
        // result.
        recyclerView.finishLoading();
        if (refreshing) {
            EventBus.getDefault().post(new EventMessage(isMine ? EventId.REFRESH_MINE_OPUS_FINISH : EventId.REFRESH_TA_OPUS_FINISH, articles));
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(context, msg);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The empty layout lives in the parent's view, outside this fragment's view, so it is
        // hidden and shown by hand to follow this fragment.
        super.onHiddenChanged(hidden);
        if (hidden) {// 不在最前端界面显示
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
            }
        } else { // 重新显示到最前端中
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showEmptyLayout() {
        // The layout is inflated, themed and added only once, at the bottom centre of the parent's
        // coordinator layout. If the parent has no view yet, it is dropped and the method returns
        // without showing emptyImage.
        if (!isTaActivity) {
            if (emptyLayout == null) {
                emptyLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_mine_empty, null);
                TextView emptyText = (TextView) emptyLayout.findViewById(R.id.mine_like_empty);
                ImageView arrowImageView = (ImageView) emptyLayout.findViewById(R.id.ivEmptyArrow);
                emptyText.setTextColor(DisplayUtils.getThemeColor());
                DisplayUtils.tintImageView(context, arrowImageView);
                if (getParentFragment().getView() == null) {
                    emptyLayout = null;
                    return;
                }
                CustomCoordinatorLayout coordinatorLayout = (CustomCoordinatorLayout) getParentFragment().getView().findViewById(R.id.coordinatorLayout);
                CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                layoutParams.bottomMargin = DisplayUtils.scaleSize(DisplayUtils.scaleSize(100));

                coordinatorLayout.addView(emptyLayout, layoutParams);
            }
        }
        emptyImage.setVisibility(View.VISIBLE);
    }

}
