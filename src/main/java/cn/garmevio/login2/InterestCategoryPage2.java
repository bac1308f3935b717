/*
 * Runs the list version of the interest category page: categories load through the presenter into
 * a two-column staggered RecyclerView under a collapsing app bar. SetData shows a progress bar and
 * starts the load. onCategoriesLoaded fills the texts and the adapter, or shows an error tip when
 * there is nothing to show. Next submits the selected ids, which need at least two, behind a wait
 * dialog. Skip leaves at once without a dialog. The submitting flag and the 2-second debounce are
 * shared by back, next and skip, and the presenter ends a save through onCategorySaved or
 * showLoading.
 */
package cn.garmevio.login2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import analytics.stat.event.StatTracker;
import cn.garmevio.beautify.WaitDialog;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login2.adapter.InterestCategoryListAdapter;
import cn.garmevio.login2.site.LoginSite;
import cn.garmevio.login2.util.SimpleStaggeredItemDecoration;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserInfo2;
import cn.garmevio.system.EventStatHelper;
import cn.garmevio.system.UserInfoHelper;
import cn.garmevio.tianutils.ScreenUtils;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.channel.GetRegCategoryListBean;
import com.velrivex.common.interestcategory.presenter.InterestCategoryPresenter;
import com.velrivex.common.interestcategory.presenter.InterestCategoryView;
import com.velrivex.utils.ToastUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.garnefen.circle.LoginChecker;

import java.util.ArrayList;
import java.util.HashMap;

public class InterestCategoryPage2 extends IPage implements View.OnClickListener, InterestCategoryView {
    private TextView skipText;

    private RecyclerView recyclerView;
    private InterestCategoryListAdapter adapter;

    private InterestCategoryPresenter presenter;
    private GetRegCategoryListBean categoryData;

    private TextView nextText;
    private WaitDialog loadingDialog;
    /**
     * True while a save is in flight. Back, skip and another submit are ignored until
     * onCategorySaved or showLoading clears it.
     */
    private boolean submitting;
    private long lastClickTime;
    private boolean skipping = false;

    private TextView titleText;
    private TextView descText;
    private TextView collapsedTitle;
    private ProgressBar progressBar;
    private LinearLayout errorTip;
    private AppBarLayout appBar;
    private LoginSite site;

    public InterestCategoryPage2(Context context, BaseSite site) {
        super(context, site);
        this.site = (LoginSite) site;
        // The presenter reports back to this page, so the views are built from the layout before
        // any load can start.
        presenter = new InterestCategoryPresenter(context);
        presenter.setLoadingView(this);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.interest_category_layout, this);

        skipText = (TextView) findViewById(R.id.interest_category_skip);
        skipText.setOnClickListener(this::onClick);

        recyclerView = findViewById(R.id.interest_category_list);
        // Two vertical columns with GAP_HANDLING_NONE, so the manager does not move items around
        // to close gaps between columns of uneven height.
        final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        int spanMargin = ScreenUtils.getRealPixel(48);
        int topMargin = ScreenUtils.getRealPixel(66);
        int verticalSpacing = ScreenUtils.getRealPixel(24);
        recyclerView.addItemDecoration(new SimpleStaggeredItemDecoration(spanMargin, topMargin, verticalSpacing));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        adapter = new InterestCategoryListAdapter(context);
        // Called with the tapped position after the adapter handles a tap on an item.
        adapter.setClickListener(new InterestCategoryListAdapter.CategoryClickListener() {
            @Override
            public void onCategorySelected(int position) {
                countSelected();
            }
        });
        recyclerView.setAdapter(adapter);
        // The adapter is still empty here. The list is filled in onCategoriesLoaded.
        adapter.notifyDataSetChanged();

        nextText = (TextView) findViewById(R.id.interest_category_next);
        nextText.setOnClickListener(this::onClick);

        titleText = (TextView) findViewById(R.id.interest_category_title1);
        descText = (TextView) findViewById(R.id.interest_category_title2);
        collapsedTitle = (TextView) findViewById(R.id.interest_category_title11);

        progressBar = (ProgressBar) findViewById(R.id.interest_category_pro);
        errorTip = (LinearLayout) findViewById(R.id.interest_category_error_tip);
        errorTip.setVisibility(GONE);
        appBar = (AppBarLayout) findViewById(R.id.interest_category_top_container);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset is 0 when the bar is expanded and -total when it is fully collapsed.
                // For example, total 300 and verticalOffset = -150 give alpha 0.5. A total of 0 returns early
                // to avoid dividing by zero.
                int total = appBarLayout.getTotalScrollRange();
                if (total == 0) return;
                float progress = (float) Math.abs(verticalOffset) / total;
                collapsedTitle.setAlpha(progress);
            }
        });
    }

    @Override
    public void onCategorySaved() {
        // Cleared before onBack, since onBack returns early while submitting is true. The wait
        // dialog is closed before leaving.
        this.submitting = false;
        dismissLoading();
        onBack();
    }

    @Override
    public void onPageAnimFinish() {
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        // Hidden again by onCategoriesLoaded or showLoading.
        progressBar.setVisibility(VISIBLE);
        presenter.loadCategories();
    }

    @Override
    public void onClose() {
        // Tears down in order: parent close, presenter disposal, the Glide memory cache, then any
        // open wait dialog.
        super.onClose();
        presenter.dispose();
        Glide.get(getContext()).clearMemory();
        dismissLoading();
        super.onDestroy();
    }

    @Override
    public void onCategoriesLoaded(GetRegCategoryListBean data) {
        // The progress bar is hidden whether or not data arrived.
        this.progressBar.setVisibility(GONE);
        this.categoryData = data;
        if (data != null && data.cate_list != null && data.cate_list.size() > 0) {
            if (!TextUtils.isEmpty(this.categoryData.title_text)) {
                this.titleText.setText(this.categoryData.title_text);
                this.collapsedTitle.setText(this.categoryData.title_text);
            }
            if (!TextUtils.isEmpty(this.categoryData.desc_text)) {
                this.descText.setText(this.categoryData.desc_text);
            }
            if (!TextUtils.isEmpty(this.categoryData.button_text)) {
                this.nextText.setText(this.categoryData.button_text);
            }

            // The adapter gets the bean list itself, and submitSelection reads is_select from the
            // same categoryData.
            adapter.setCategories(data.cate_list);
            adapter.notifyDataSetChanged();
        } else {
            // With no categories, the error tip stays visible over the list and a toast explains
            // why.
            errorTip.setVisibility(View.VISIBLE);
            ToastUtils.showToast(this.getContext(), this.getResources().getString(R.string.interest_category_error));
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showToast(this.getContext(), message);
    }

    @Override
    public void showLoading() {
        // Shows the error tip and hides progress. A pending submission is ended here, and its wait
        // dialog is closed.
        this.errorTip.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(GONE);
        if (this.submitting) {
            this.submitting = false;
            dismissLoading();
        }
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onBack() {
        if (this.submitting) {
            return;
        }
        this.site.onPageExit(this.getContext());
        this.site.onBack(this.getContext(), null);
    }

    @Override
    public void onClick(View v) {
        if (v == this.skipText) {
            // Set before onSkip, which reports the skip only while the flag is true and clears it
            // at the end.
            this.skipping = true;
            onSkip();
        } else if (v == nextText) {
            submitSelection();
        }
    }

    private void countSelected() {
        int count = 0;
        for (GetRegCategoryListBean.CateListBean cate : this.categoryData.cate_list) {
            if (cate.is_select) {
                count++;
            }
            if (count >= 2) {
                break;
            }
        }
    }

    protected boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - this.lastClickTime;
        // Accepts a click only when more than 2000 ms have passed since the last accepted one.
        // With the field at 0 at start, the first click always passes.
        if (diff > 2000) {
            this.lastClickTime = currentTime;
            return false;
        }
        return true;
    }

    /**
     * Skipping leaves the page directly, with no confirm dialog.
     */
    private void onSkip() {
        if (this.submitting) {
            return;
        }
        if (this.isRapidClick()) {
            return;
        }
        StatTracker.onEvent(this.getContext(), R.string.登录注册_选择感兴趣的内容页面_点击跳过);

        // onBack runs before the skip is reported. The report needs a stored user and uses the
        // formatted user id.
        onBack();
        if (this.skipping) {
            UserInfo2 userInfo = SettingManager.getUserInfo(this.getContext());
            if (userInfo != null) {
                EventStatHelper.report(this.getContext(), UserInfoHelper.format(userInfo.getUserId(false)), "1");
            }
        }
        this.skipping = false;
    }

    private void submitSelection() {
        if (this.submitting) {
            return;
        }
        if (this.categoryData == null || this.categoryData.cate_list == null || this.categoryData.cate_list.size() <= 0) {
            return;
        }
        if (this.isRapidClick()) {
            return;
        }
        ArrayList<String> selectedIds = new ArrayList<>();
        for (GetRegCategoryListBean.CateListBean cate : this.categoryData.cate_list) {
            if (cate.is_select) {
                selectedIds.add(cate.id);
            }
        }
        // At least two categories must be selected. One selection gets a toast, and the debounce
        // window has already been used.
        if (selectedIds.size() < 2) {
            ToastUtils.showToast(this.getContext(), this.getResources().getString(R.string.interest_category_select_at_least_two));
            return;
        }
        // If LoginChecker.checkLogin returns false, the method stops before submitting is set and
        // before the wait dialog opens.
        if (!LoginChecker.checkLogin(this.getContext(), R.integer.秀详情_点击发送评论)) {
            return;
        }
        StatTracker.onEvent(this.getContext(), R.string.登录注册_选择感兴趣的内容页面_点击_选好了下一步);
        this.submitting = true;
        // The flag is set before the request, so showLoading finds a pending submission.
        showSubmitting();
        this.presenter.saveCategories(selectedIds);
    }

    /**
     * A new wait dialog is made for each submission and kept in loadingDialog, so dismissLoading
     * can close it later.
     */
    private void showSubmitting() {
        this.loadingDialog = new WaitDialog(this.getContext(), R.style.waitDialog);
        this.loadingDialog.setMessage(this.getContext().getString(R.string.updating));
        this.loadingDialog.show();
    }

    /**
     * Closing drops the reference too, so repeat calls from onCategorySaved, showLoading or
     * onClose do nothing.
     */
    private void dismissLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }
}
