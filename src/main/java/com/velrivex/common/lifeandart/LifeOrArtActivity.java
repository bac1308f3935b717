/*
 * Shows a paged, pull-to-refresh list that serves two content types chosen by an int passed at
 * launch: 1 for lifestyle photos and any other value for the art show. The presenter loads pages
 * and calls back through the LifeOrArtView methods; showList merges results into a list shared
 * with the adapter. pageIndex is the state shared by refresh, load-more and showList: refresh
 * resets it to 1, load-more increments it, and page 1 replaces the list instead of appending to
 * it. handleIntent starts the first load, so it needs initData to have created the presenter and
 * bound the views.
 */
package com.velrivex.common.lifeandart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.res2.LayoutRes;
import app.res2.StringRes2;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.LifeOrArtBean;
import com.velrivex.common.lifeandart.presenter.LifeOrArtPresenter;
import com.velrivex.common.lifeandart.presenter.LifeOrArtView;
import com.velrivex.common.lifeandart.adapter.LifeOrArtAdapter;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.TitleBarView;
import com.velrivex.ctrls.itemdecoration.LinearItemDecoration;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.ToastDialogs;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述:生活美图和艺术秀Activity
 */
public class LifeOrArtActivity extends BaseActivity implements LifeOrArtView {

    @BindView(3557)
    TitleBarView mTitleBarView;
    @BindView(3007)
    LoadMoreRecyclerView mLoadMoreRecyclerView;
    @BindView(3237)
    PullRefreshLayout mPullRefreshLayout;
    @BindView(2752)
    RelativeLayout mEmptyRelativeLayout;
    @BindView(2459)
    RelativeLayout mBaseRelativeLayout;

    /**
     * Created in initData; onDestroy and every load call use it.
     */
    private LifeOrArtPresenter presenter;
    /**
     * Page numbers start at 1; showList treats 1 as a fresh list.
     */
    private int pageIndex = 1;
    private LifeOrArtAdapter adapter;
    /**
     * The adapter holds this same instance, so changing it and then notifying the adapter updates
     * the screen.
     */
    private List<LifeOrArtBean.ListBean> list = new ArrayList<>();
    /**
     * 1 selects loadAlternatePage and the lifestyle title; any other value selects loadPage and
     * the art show title.
     */
    private int type = 1;

    /**
     * The type is put under the same "params_type" key that handleIntent reads back, and the
     * screen is opened through ActivityLoader with a route id.
     */
    public static void start(Context context, @Type int type) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("params_type", type);
        ActivityLoader.startActivity(context, "128000015", paramsMap);
    }

    @Override
    public Object getLayout() {
        return LayoutRes.activity_life_and_art;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the presenter's pending work so no callback reaches the destroyed views.
        presenter.dispose();
    }

    @Override
    public void initViews() {

        mLoadMoreRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Pre-increment moves to the next page before the request, so after page 1 the
                // next request asks for page 2.
                if (type == 1) {
                    presenter.loadAlternatePage(++pageIndex);
                } else {
                    presenter.loadPage(++pageIndex);
                }
            }
        });
        mTitleBarView.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LifeOrArtActivity.this.finish();
            }
        });
        mPullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onPull(float fraction) {

            }

            @Override
            public void onRefresh() {
                // Resets to the first page and re-enables load-more, which hideLoading may have
                // switched off.
                pageIndex = 1;
                mLoadMoreRecyclerView.setHasMore(true);
                if (type == 1) {
                    presenter.loadAlternatePage(pageIndex);
                } else {
                    presenter.loadPage(pageIndex);
                }
            }
        });
    }

    @Override
    public void initData() {
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#f8f8f8"));
        StatusBarUtils.setStatusBarDarkMode(this);
        // Binding comes first because every configuration step below uses the bound views.
        ButterKnife.bind(this);
        presenter = new LifeOrArtPresenter(this);
        presenter.setLoadingView(this);
        mTitleBarView.setTitleTextSize(17);
        mTitleBarView.setTitleColor(Color.parseColor("#333333"));
        mTitleBarView.setBackgroundColor(Color.parseColor("#f8f8f8"));
        LinearLayoutManager layoutManager = new WrapperLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLoadMoreRecyclerView.setLayoutManager(layoutManager);
        // The decoration is added only if none exists, so running this setup again does not stack
        // dividers.
        if (mLoadMoreRecyclerView.getItemDecorationCount() == 0) {
            LinearItemDecoration itemDecoration = new LinearItemDecoration(1, CommonUtils.scaleByDensity(0), true);
            mLoadMoreRecyclerView.addItemDecoration(itemDecoration);
        }
        // The adapter gets the shared list, so later changes to it only need a notify call.
        adapter = new LifeOrArtAdapter(this, list);
        mLoadMoreRecyclerView.setAdapter(adapter);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null) {
            // A missing extra falls back to 1, the lifestyle mode.
            type = intent.getIntExtra("params_type", 1);
        }
        if (type == 1) {
            mTitleBarView.setTitle(getString(StringRes2.interphoto_lifestyle));
            presenter.loadAlternatePage(pageIndex);
        } else {
            mTitleBarView.setTitle(getString(StringRes2.interphoto_art_show));
            presenter.loadPage(pageIndex);
        }
    }

    @Override
    public void showLoading() {
        // Despite its name, this only stops the refresh and load-more indicators.
        mPullRefreshLayout.setRefreshing(false);
        mLoadMoreRecyclerView.finishLoadMore();
    }

    @Override
    public void showMessage(String msg) {
        // The pull indicator stops before the toast, so a failed request does not leave the
        // spinner running.
        mPullRefreshLayout.setRefreshing(false);
        getContext();
        ToastDialogs.showToastText(this, msg);
    }

    @Override
    public void showList(List<LifeOrArtBean.ListBean> beanList) {
        // Load-more is finished even on an empty result. A null or empty page leaves the current
        // list as it is, so a refresh that returns nothing keeps the old items.
        mLoadMoreRecyclerView.finishLoadMore();
        if (beanList != null && beanList.size() > 0) {
            // Page 1 comes from the initial load or a refresh, so it replaces the list; later
            // pages are appended.
            if (pageIndex == 1) {
                list.clear();
            }
            list.addAll(beanList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void hideLoading() {
        mPullRefreshLayout.setRefreshing(false);
        mLoadMoreRecyclerView.finishLoadMore();
        // Turns off further load-more until the next pull-to-refresh turns it back on.
        mLoadMoreRecyclerView.setHasMore(false);
    }

    /**
     * Kept only in source, so it checks nothing at run time and lists no allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }


}
