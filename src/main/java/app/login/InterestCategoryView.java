/*
 * A page in the login flow that loads recommended accounts grouped by category, lists them under a
 * collapsing header, and lets the user follow the selected ones or skip. SetData asks the
 * presenter to load, and the presenter hands the result back to showRecommendInfo, which flattens
 * it into list rows. Next collects the selected user ids and sends one follow request. The
 * submitting flag blocks skip, next and back while that request runs, until onFollowSuccess or
 * showLoading clears it. Both buttons share one two-second click throttle, and leaving the page
 * always goes through onBack.
 */
package app.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.site2.BaseAccountSite;

import cn.garmevio.beautify.LoadingDialog;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login2.adapter.InterestUserListAdapter;
import cn.garmevio.login2.adapter.ListItem;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserAccount;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.system.InterestKeys;
import cn.garmevio.system.SettingsStorage;
import cn.garmevio.tianutils.DeviceUtils;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.Category.RegFollowRecommendInfo;
import com.velrivex.common.follow.recommend.RecommendPresenter;
import com.velrivex.common.follow.recommend.RecommendView;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.ToastDialogs;
import com.google.android.material.appbar.AppBarLayout;
import com.garnefen.circle.CirclePermission;

import app.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

public class InterestCategoryView extends KeyHandlingPage implements View.OnClickListener, RecommendView {
    private BaseAccountSite site;

    private TextView skipButton;//页面跳转
    private TextView nextButton;//下一步
    private TextView title1;//标题1
    private TextView title2;//标题2
    private TextView titleTop;//滑动标题
    private ProgressBar progressBar;
    private LoadingDialog waitDialog;//正在加载的等待框

    private LinearLayout errorTip;
    private AppBarLayout appBar;
    private LinearLayout titleContainer;//顶部标题容器

    /**
     * Set only by a skip click and reset at the end of onSkip, so the stored "1" is written only
     * for a skip the user actually clicked.
     */
    private boolean skipPending = false;

    /**
     * True from the follow request until onFollowSuccess or showLoading; while set, onSkip, onNext
     * and onBack return at once.
     */
    private boolean submitting;

    private RecyclerView categoryList;//类型列表

    private InterestUserListAdapter userAdapter;
    private RegFollowRecommendInfo recommendInfo;
    /**
     * Flat rows built by buildItems: a row with a null userInfo is a category header, and every
     * other row is a user.
     */
    private ArrayList<ListItem> items;

    private RecommendPresenter presenter;
    /**
     * Starts at 0, so the first click always passes isRequestTooFast.
     */
    private long lastClickTime;

    public InterestCategoryView(Context context, BaseSite site) {
        super(context, site);
        this.site = (BaseAccountSite) site;

        // The page registers itself as the presenter's view, so load and follow results come back
        // through the RecommendView methods below.
        presenter = new RecommendPresenter(context);
        presenter.setLoadingView(this);
        initViews(context);
        MyBeautyStat.onEventById(getContext(), R.string.页面_注册登录_值得关注的人页面);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.interest_category_layout, this);
        // On tall screens the title container gets a top margin equal to the status bar height, so
        // the titles sit below the status bar.
        if (DeviceUtils.isTallScreen(context)) {
            titleContainer = findViewById(R.id.interest_user_title_contain);
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(context);
            if (statusBarHeight > 0) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleContainer.getLayoutParams();
                layoutParams.topMargin = statusBarHeight;
                titleContainer.setLayoutParams(layoutParams);
            }
        }


        skipButton = findViewById(R.id.interest_category_skip);
        skipButton.setOnClickListener(this);

        categoryList = findViewById(R.id.interest_category_list);
        LinearLayoutManager lin = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        categoryList.setLayoutManager(lin);
        userAdapter = new InterestUserListAdapter(context);
        userAdapter.setClickListener(new InterestUserListAdapter.UserClickListener() {
            @Override
            public void onUserSelected(int pos) {
                checkSelection();
            }
        });
        categoryList.setAdapter(userAdapter);
        userAdapter.notifyDataSetChanged();

        nextButton = findViewById(R.id.interest_category_next);
        nextButton.setOnClickListener(this);
        nextButton.setText(R.string.interest_user_ok);
        title1 = findViewById(R.id.interest_category_title1);
        title2 = findViewById(R.id.interest_category_title2);
        titleTop = findViewById(R.id.interest_category_title11);
        title2.setText(R.string.interest_user_ok);
        progressBar = findViewById(R.id.interest_category_pro);


        errorTip = findViewById(R.id.interest_category_error_tip);
        errorTip.setVisibility(GONE);


        appBar = findViewById(R.id.interest_category_top_container);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                // A header that cannot scroll has a range of 0; returning here avoids dividing by
                // zero.
                if (totalScrollRange == 0) {
                    return;
                }
                // The top title fades in as the header collapses: with a range of 300 and an
                // offset of -150, the alpha is 0.5.
                float downOffset = (float) Math.abs(verticalOffset) / totalScrollRange;
                titleTop.setAlpha(downOffset);
            }
        });

    }

    /**
     * The field is nulled after dismissal, so onFollowSuccess, showLoading and onClose can each
     * call this without a second dismiss.
     */
    private void dismissWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    private void onSkip() {
        if (submitting) return;
        if (isRequestTooFast()) {
            return;
        }
        Analytics.startPageById(getContext(), R.string.登录注册_值得关注的人页面_点击_跳过);
        // onBack runs before the stored flag is written; submitting is already known to be false
        // here, so onBack does not return early.
        onBack();
        if (skipPending) {
            UserAccount account = SettingManager.getUserAccount(getContext());
            if (account != null) {
                // The key comes from the current user's id, so the skip is remembered per account;
                // with no signed-in account nothing is stored.
                SettingsStorage.putString(getContext(), (Object) InterestKeys.interestKey(account.getUserId(false)), "1");
            }
        }

        skipPending = false;
    }

    private void onNext() {
        if (submitting) {
            return;
        }
        // Nothing can be sent before buildItems has produced rows.
        if (items == null || items.size() <= 0) return;
        if (isRequestTooFast()) return;

        ArrayList<Integer> uids = new ArrayList<>();
        for (ListItem item : items) {
            if (item.userInfo == null) continue;
            RegFollowRecommendInfo.FollowRecommendUserInfo userInfo = item.userInfo;
            if (userInfo.select && !TextUtils.isEmpty(userInfo.user_id)) {
                // The ids are parsed to int, so each selected user_id must be a plain decimal
                // number.
                uids.add(Integer.parseInt(item.userInfo.user_id));
            }
        }

        // At least two selected users are needed; with fewer, a toast is shown and no request is
        // made.
        if (uids.size() < 2) {
            ToastDialogs.showToastText(getContext(), getResources().getString(R.string.interest_user_select_at_least_one));
            return;
        }

        // 权限
        if (!CirclePermission.isPermitted(getContext(), R.string.秀详情_点击发送评论)) {
            return;
        }
        Analytics.startPageById(getContext(), R.string.登录注册_值得关注的人页面_点击_开启印象世界);
        // submitting is set before the dialog and the request, so a second tap during the request
        // is ignored.
        submitting = true;
        // 请求数据
        showWaitDialog();
        presenter.followUsers(uids);
    }

    private void checkSelection() {
        int count = 0;
        for (ListItem item : items) {
            if (item.userInfo != null) {
                RegFollowRecommendInfo.FollowRecommendUserInfo userInfo = item.userInfo;
                if (userInfo.select) {
                    count++;
                }
            }
            if (count >= 2) {
                break;
            }
        }
    }


    private void showWaitDialog() {
        waitDialog = new LoadingDialog(getContext(), R.style.waitDialog);
        waitDialog.setMessage(getContext().getString(R.string.updating));
        waitDialog.show();
    }

    /**
     * Each category adds its header row followed by one row per user: two categories with 3 and 2
     * users give 7 rows.
     */
    private void buildItems() {
        if (recommendInfo == null || recommendInfo.list == null) return;
        items = new ArrayList<>();
        for (RegFollowRecommendInfo.FollowRecommendInfo t : recommendInfo.list) {
            ListItem item = new ListItem();
            String categoryId = t.category_id;
            item.title = t.intro;
            items.add(item);
            for (RegFollowRecommendInfo.FollowRecommendUserInfo recommendUserInfo : t.user_info) {
                item = new ListItem();
                item.userInfo = recommendUserInfo;
                items.add(item);
            }
        }
        userAdapter.setUsers(items);
        userAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFollowSuccess() {
        // submitting must be cleared before onBack, because onBack returns at once while it is
        // still set.
        submitting = false;
        dismissWaitDialog();
        onBack();
    }

    //--------------------------------------------------KeyHandlingPage-----------------------------------------------------------------------------
    @Override
    public void SetData(HashMap<String, Object> params) {
        // The spinner stays visible until showRecommendInfo or showLoading hides it.
        progressBar.setVisibility(VISIBLE);
        presenter.loadRecommend();
    }

    //--------------------------------------------------RecommendView-----------------------------------------------------------------------------

    @Override
    public void showRecommendInfo(RegFollowRecommendInfo info) {
        progressBar.setVisibility(GONE);
        // The field is stored even when info is null or empty, but buildItems then leaves items
        // unchanged.
        recommendInfo = info;
        if (info == null || info.list == null || info.list.size() <= 0) {
            errorTip.setVisibility(VISIBLE);
            ToastDialogs.showToastText(getContext(), getResources().getString(R.string.interest_category_error));
            return;
        }
        if (!TextUtils.isEmpty(recommendInfo.title)) {
            // The same title goes to the large header and to the small top title that fades in on
            // collapse.
            title1.setText(recommendInfo.title);
            titleTop.setText(recommendInfo.title);
        }
        if (!TextUtils.isEmpty(recommendInfo.subhead)) {
            title2.setText(recommendInfo.subhead);
        }
        buildItems();
    }

    /**
     * 处理快速连续点击事件
     */
    protected boolean isRequestTooFast() {
        long time = System.currentTimeMillis();
        long diffTime = time - lastClickTime;
        // A click within 2000 ms of the last accepted click is dropped without moving
        // lastClickTime: after clicks accepted at t=10000, a click at 11500 is dropped and one at
        // 12100 passes.
        if (diffTime <= 2000L) {
            return true;
        }

        lastClickTime = time;
        return false;
    }

    @Override
    public void showMessage(String msg) {
        ToastDialogs.showToastText(getContext(), msg);
    }

    @Override
    public void onBack() {
        if (submitting) return;
        // The page steps back and then opens the site with no parameters, which is the one exit
        // used by skip, follow success and the back key.
        site.goBack(getContext());
        site.open(getContext(), null);
    }

    @Override
    public void showLoading() {
        // Called by the presenter: shows the error tip, hides the spinner and, if a follow request
        // was running, clears submitting and closes its dialog so the buttons work again.
        errorTip.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        if (submitting) {
            submitting = false;
            dismissWaitDialog();
        }
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onClick(View v) {
        if (v == skipButton) {
            // Marks this skip as user-initiated before onSkip runs, which later lets onSkip store
            // the skipped flag.
            skipPending = true;
            onSkip();
        } else if (v == nextButton) {
            onNext();
        }
    }

    @Override
    public void onClose() {
        // After the base close, this stops the presenter, clears Glide's memory cache, closes any
        // open wait dialog and ends the page statistic before the final destroy call.
        super.onClose();
        presenter.dispose();
        Glide.get(getContext()).clearMemory();
        dismissWaitDialog();
        MyBeautyStat.endPageById(getContext(), R.string.页面_注册登录_值得关注的人页面);
        super.onDestroy();
    }
}
