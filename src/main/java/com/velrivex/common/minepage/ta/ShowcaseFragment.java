/*
 * Shows a bottom sheet of showcase goods over a translucent backdrop, in one of two modes chosen
 * by the pageIn argument. When pageIn is 212, the list holds only the single Goods passed in the
 * arguments, and no request is made. Otherwise a ShowcasePresenter loads pages for userId and
 * reports back through showShowcases, hideLoading or showShowcaseCount. initData attaches
 * listeners to the adapter that initView creates. The dismissed and scrolling flags are shared by
 * the listeners, so the close paths call popBack at most once and clicks are ignored mid-scroll.
 */
package com.velrivex.common.minepage.ta;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.analytics.Analytics;
import app.res2.LayoutRes;
import app.res2.StringRes2;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.ta.ShowcaseBean;
import com.velrivex.common.minepage.presenter.ShowcasePresenter;
import com.velrivex.common.minepage.presenter2.ShowcaseView;
import com.velrivex.common.minepage.adapter.ShowcaseAdapter;
import com.velrivex.ctrls.PullupRefreshListview;
import com.velrivex.ctrls.TopAndDownScrollLayout;
import com.velrivex.ctrls.statusview.Status;
import com.velrivex.ctrls.statusview.StatusView;
import com.velrivex.ctrls.statusview.StatusParams;
import com.velrivex.utils.fragmentanim.BottomEnterAnimator;
import com.velrivex.utils.fragmentanim.FragmentAnimator;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.LinkOpener;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowcaseFragment extends BaseFragment implements ShowcaseView {
    @BindView(3239)
    PullupRefreshListview mPullupRefreshListView;
    @BindView(3619)
    View mTrickView;
    @BindView(2459)
    RelativeLayout mBaseRelativeLayout;
    @BindView(3569)
    TopAndDownScrollLayout mTopAndDownScrollLayout;
    @BindView(2627)
    LinearLayout mContainerLinearLayout;
    @BindView(3463)
    StatusView mStatusView;
    @BindView(2857)
    RelativeLayout mHomeTopRelativeLayout;

    private Unbinder unbinder;
    /**
     * Set once a close starts. The backdrop click, trick view click and scroll-settle paths each
     * check it, so popBack runs only once between them.
     */
    private boolean dismissed;
    private ShowcaseAdapter adapter;
    private boolean canTopUp;
    private int popupHeight;

    private String userId;
    private List<ShowcaseBean> showcaseBeans = new ArrayList<>();
    /**
     * Next page to request. It starts at 1 and advances only in showShowcases, so a failed or
     * empty load retries the same page.
     */
    private int page = 1;
    private ShowcasePresenter presenter;
    /**
     * Default used only if initView finds no arguments; otherwise it is overwritten from
     * "page_in", and 212 selects single-goods mode.
     */
    private int pageIn = 203;
    /**
     * Set by the scroll layout's onScrolling and cleared when the list goes idle; while it is
     * true, buy and item clicks return early.
     */
    private boolean scrolling;

    /**
     * Values travel in the arguments Bundle, so they are restored with the fragment. goodsInfo is
     * read only when pageIn is 212.
     */
    public static ShowcaseFragment newInstance(int popupHeight, boolean canTopUp, ArticleDetailInfo.Goods goodsInfo,
                                               String userId, int pageIn) {

        Bundle args = new Bundle();
        args.putInt("popup_height", popupHeight);
        args.putBoolean("can_top_up", canTopUp);
        args.putSerializable("goods_info", goodsInfo);
        args.putString("user_id", userId);
        args.putInt("page_in", pageIn);
        ShowcaseFragment fragment = new ShowcaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected FragmentAnimator getFragmentAnimator() {
        return new BottomEnterAnimator();
    }

    @Override
    public void lazyInit(@Nullable Bundle savedInstanceState) {
        super.lazyInit(savedInstanceState);
        // presenter exists only in the non-212 branch of initView, so this also skips loading when
        // initView returned early for missing arguments. The first request uses page 1.
        if (presenter != null && pageIn != 212) {
            presenter.loadShowcase(userId, page);
        }
    }

    @Override
    protected Object getLayout() {
        return LayoutRes.fragment_showcase;
    }

    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        // Without arguments, every later step is skipped, including creating the adapter that
        // initData uses.
        if (getArguments() == null) return;
        popupHeight = getArguments().getInt("popup_height");
        canTopUp = getArguments().getBoolean("can_top_up");
        userId = getArguments().getString("user_id");
        pageIn = getArguments().getInt("page_in");

        mTopAndDownScrollLayout.setTrickView(mTrickView);
        mTopAndDownScrollLayout.setListView(mPullupRefreshListView);
        // Single-goods mode never loads, so the status view goes straight to complete.
        if (pageIn == 212) {
            mStatusView.setCurrentStatus(Status.COMPLETE);
        }
        if (pageIn == 212) {
            // Uses the caller's canTopUp here; the loading branch below always passes true.
            mTopAndDownScrollLayout.setHeaderHeight(popupHeight, canTopUp);
            // The instanceof test also rejects a null value, in which case the list stays empty.
            if (getArguments().getSerializable("goods_info") instanceof ArticleDetailInfo.Goods) {
                ArticleDetailInfo.Goods goods = (ArticleDetailInfo.Goods) getArguments().getSerializable("goods_info");
                showcaseBeans.add(toShowcaseBean(goods));
            }
            adapter = new ShowcaseAdapter(attachedContext, showcaseBeans, pageIn);
            mPullupRefreshListView.setShowNoMore(false);
            mPullupRefreshListView.setAdapter(adapter);
            //只有一个商品，不允许请求
            mPullupRefreshListView.setHasMore(false);
        } else {
            // Registers this fragment as the presenter's view, so results arrive through the
            // ShowcaseView callbacks below.
            presenter = new ShowcasePresenter(attachedContext);
            presenter.setLoadingView(this);
            // Top padding equal to the status bar height keeps the content below the status bar.
            mTopAndDownScrollLayout.setPadding(0
                    , StatusBarUtils.getStatusBarHeight(attachedContext), 0, 0);
            adapter = new ShowcaseAdapter(attachedContext, showcaseBeans, pageIn);
            mPullupRefreshListView.setAdapter(adapter);
            mPullupRefreshListView.setLoadText("暂时没有更多商品");
            mPullupRefreshListView.setFooterViewTextColor(Color.parseColor("#66000000"));
            mPullupRefreshListView.setFooterViewTextSize(15);
            mPullupRefreshListView.setFooterMargins(0, CommonUtils.scaleByDensity(40), 0, CommonUtils.scaleByDensity(40));
            // Pushes the loading and error placeholders down by density-scaled margins of 240 and
            // 176.
            StatusParams loadingParams = mStatusView.getLoadingParams();
            loadingParams.setContainerTopMargin(CommonUtils.scaleByDensity(240));
            mStatusView.setLoadingView(loadingParams);
            StatusParams errorParams = mStatusView.getErrorParams();
            errorParams.setContainerTopMargin(CommonUtils.scaleByDensity(176));
            mStatusView.setErrorView(errorParams);
            // The list is the data view. Status stays LOADING until showShowcases or
            // showShowcaseCount changes it.
            mStatusView.setDataView(mPullupRefreshListView);
            mStatusView.setCurrentStatus(Status.LOADING);
            mTopAndDownScrollLayout.setHeaderHeight(popupHeight, true);
            // Dragging stays off until the first batch arrives; showShowcases turns it back on.
            mTopAndDownScrollLayout.setDraggable(false);
        }
    }

    @Override
    protected void initData() {

        mTopAndDownScrollLayout.setOnScrollListener(new TopAndDownScrollLayout.ScrollListener() {
            @Override
            public void onScrollSettled(boolean scrolledOffset) {
                // A settle with scrolledOffset true closes the sheet, guarded by dismissed.
                if (scrolledOffset && !dismissed) {
                    popBack();
                    dismissed = true;
                }
            }

            @Override
            public void onScrolling(boolean state) {
              scrolling = state;
            }
        });

        mPullupRefreshListView.setOnLoadMoreListener(new PullupRefreshListview.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more is ignored while the list is empty. The first page comes only from
                // lazyInit or the error retry.
                if (showcaseBeans.size() <= 0) return;
                if (presenter != null && pageIn != 212) {
                    presenter.loadShowcase(userId, page);
                    // Shows the footer loader; showShowcases, hideLoading or showShowcaseCount
                    // ends it.
                    mPullupRefreshListView.startLoading();
                }
            }
        });

        mPullupRefreshListView.setCustomOnScrollListener(new PullupRefreshListview.ScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                switch (i) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        scrolling = false;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                // The sheet may be dragged only when the list is at its very top: first visible
                // position 0, that child's top exactly 0, and the child not the view tagged
                // "footer". For example, a first child at top -12 disables dragging, so the
                // gesture scrolls the list instead.
                if (i == 0) {
                    View view = mPullupRefreshListView.getChildAt(0);
                    if (view != null && view.getTop() == 0 && !"footer".equals(view.getTag())) {
                        mTopAndDownScrollLayout.setDraggable(true);
                    } else {
                        mTopAndDownScrollLayout.setDraggable(false);
                    }
                } else {
                    mTopAndDownScrollLayout.setDraggable(false);
                }
            }
        });

        // Tints the backdrop translucent black while it is attached and clears it to fully
        // transparent on detach.
        mBaseRelativeLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (v != null)
                    v.setBackgroundColor(Color.parseColor("#4b000000"));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (v != null)
                    v.setBackgroundColor(Color.parseColor("#00000000"));
            }
        });

        // Tapping the backdrop closes the sheet once, as does tapping the trick view below.
        mBaseRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dismissed) {
                    popBack();
                    dismissed = true;
                }
            }
        });
        mTrickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dismissed) {
                    popBack();
                    dismissed = true;
                }
            }
        });
        adapter.setClickListener(new ShowcaseAdapter.ShowcaseClickListener() {
            @Override
            public void onSymbolClick(View v, ShowcaseBean showcaseBean) {
                // Dims the tapped view to alpha 0.4, then opens the item's article detail URI.
                CommonUtils.setTouchAlpha(v, 0.4f);
                LinkOpener.getInstance().openUrl(attachedContext, showcaseBean.getArticle_detail_uri());
            }

            @Override
            public void onBuyClick(View v, ShowcaseBean showcaseBean) {
                if (scrolling) return;
                CommonUtils.setTouchAlpha(v, 0.4f);
            }
        });
        mPullupRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (scrolling) return;
                if (position >= showcaseBeans.size()) return;
            }
        });
        // Retries the current page. In 212 mode presenter is null, so this does nothing.
        mStatusView.setOnErrorClickListener(new StatusView.ErrorClickListener() {
            @Override
            public void onRetry() {
                if (presenter != null) {
                    presenter.loadShowcase(userId, page);
                }
            }
        });
    }

    @Override
    public void showMessage(String msg) {
        ToastDialogs.showToastText(getContext(), msg);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder is null if initView never ran.
        if (unbinder != null) unbinder.unbind();
    }

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {

        // Uses the nextAnim resource. If loading it throws, for example because the id names no
        // animation, the superclass decides instead.
        try {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(final Animation animation) {

                    // Null checks are needed because the callback can run after unbind has cleared
                    // the field. On exit the tint is removed at the start; on entry it is applied
                    // at the end, so the tint never shows while the sheet moves.
                    if (mBaseRelativeLayout != null) {
                        if (!enter) {
                            mBaseRelativeLayout.setBackgroundColor(Color.parseColor("#00000000"));
                        }
                    }
                }

                @Override
                public void onAnimationEnd(final Animation animation) {
                    if (mBaseRelativeLayout != null) {
                        if (enter) {
                            mBaseRelativeLayout.setBackgroundColor(Color.parseColor("#4b000000"));
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            return animation;
        } catch (Exception e) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            // presenter is null in 212 mode, so there is nothing to release then.
            presenter.dispose();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showShowcases(List<ShowcaseBean> showcaseBeans) {
        // Appends the batch to the list the adapter was given and switches the status to complete.
        // Dragging is turned back on in a posted runnable, which null-checks the field in case it
        // was unbound first.
        mPullupRefreshListView.finishLoading();
        this.showcaseBeans.addAll(showcaseBeans);
        adapter.notifyDataSetChanged();
        mStatusView.setCurrentStatus(Status.COMPLETE);
        mTopAndDownScrollLayout.post(new Runnable() {
            @Override
            public void run() {
                if (mTopAndDownScrollLayout != null)
                    mTopAndDownScrollLayout.setDraggable(true);
            }
        });
        // Example: after the first batch, page goes from 1 to 2, so the next load-more asks for
        // page 2.
        page++;
    }

    /**
     * A null Goods yields an empty bean. goodsId is turned into a String, and article_type_icon is
     * always 0.
     */
    private ShowcaseBean toShowcaseBean(ArticleDetailInfo.Goods good) {
        ShowcaseBean showcaseBean = new ShowcaseBean();
        if (good != null) {
            showcaseBean.setGoods_icon_url(good.goodsIconUrl);
            showcaseBean.setGoods_id(String.valueOf(good.goodsId));
            showcaseBean.setGoods_name(good.goodsName);
            showcaseBean.setGoods_price(good.goodsPrice);
            showcaseBean.setProfit(good.profit);
            showcaseBean.setProfit_desc(good.profitDesc);
            showcaseBean.setGoods_source(good.goodsSource);
            showcaseBean.setH5_url(good.h5Url);
            showcaseBean.setNative_url(good.nativeUrl);
            showcaseBean.setArticle_type_icon(0);
        }
        return showcaseBean;
    }

    @Override
    public void hideLoading() {
        // Ends paging: the footer shows the end text and setHasMore(false) stops further load-more
        // calls.
        mPullupRefreshListView.setLoadText("暂时没有更多商品");
        mPullupRefreshListView.finishLoading();
        mPullupRefreshListView.setHasMore(false);
    }

    @Override
    public void popBack() {
        super.popBack();
        if (pageIn == 212) {
            // The analytics event is sent only in 212 mode, after the superclass pops the
            // fragment.
            Analytics.startPageById(attachedContext, StringRes2.视频信息流_视频信息流页面_同款弹窗_点击返回);
        }
    }

    @Override
    public void showShowcaseCount(int count) {
        // Paging stops either way. A count of 1 shows the error view, whose retry reloads the same
        // page; any other count shows the list as complete.
        mPullupRefreshListView.setHasMore(false);
        mPullupRefreshListView.finishLoading();
        mPullupRefreshListView.setLoadText("加载失败");
        if (count == 1) {
            mStatusView.setCurrentStatus(Status.ERROR);
        } else {
            mStatusView.setCurrentStatus(Status.COMPLETE);
        }
    }
}
