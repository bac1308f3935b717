/*
 * Shows recommended users grouped by category after registration, lets the user pick several to
 * follow, and then hands control back to the site. SetData starts FollowManager.loadRecommend. The
 * result comes back either through onRecommendLoaded, which fills the titles and flattens the
 * categories into the adapter's list, or through onLoadFailed, which shows the error tip. The next
 * button sends the selected ids through the same manager, and onFollowSuccess closes the wait
 * dialog and navigates on. The submitting flag is shared by submit, skip and back, so no
 * navigation happens while a follow request is in flight.
 */
package cn.garmevio.login2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.beautify.WaitDialog;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login2.adapter.ListItem;
import cn.garmevio.login2.adapter.InterestUserListAdapter;
import cn.garmevio.login2.site.InterestSite;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserInfo2;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.system.EventStatHelper;
import cn.garmevio.system.SystemHelper;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.Category.RegFollowRecommendInfo;
import com.velrivex.common.recommend.follow.FollowCallback;
import com.velrivex.common.recommend.follow.FollowManager;
import com.velrivex.utils.ToastUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.garnefen.circle.LoginChecker;

import lib.core.stat.ClickStat;

import java.util.ArrayList;
import java.util.HashMap;

public class InterestUserPage extends IPage implements View.OnClickListener, FollowCallback {
    private RecyclerView categoryList;
    private ArrayList<ListItem> itemList;
    private InterestUserListAdapter listAdapter;
    private TextView nextButton, skipButton;
    private TextView titleView1, titleView2, collapsedTitle;
    private ProgressBar progressBar;
    private LinearLayout errorTipLayout;
    private WaitDialog waitDialog;
    /**
     * Raised by the skip button just before onSkip runs; when it is still set after navigation,
     * the current user is marked as past this step, and it is then cleared.
     */
    private boolean skipPending = false;
    /**
     * True from the moment the follow request is sent until onFollowSuccess or onLoadFailed clears
     * it; while it is set, skip, submit and onBack all return at once.
     */
    private boolean submitting;
    /**
     * Time in milliseconds of the last click that isFastClick accepted; rejected clicks leave it
     * unchanged.
     */
    private long lastClickTime;
    private AppBarLayout topContainer;
    private InterestSite site;
    private FollowManager followManager;
    private RegFollowRecommendInfo recommendInfo;

    public InterestUserPage(Context context, BaseSite site) {
        super(context, site);
        this.site = (InterestSite) site;
        // The page registers as the manager's callback before any request is made, so recommend
        // and follow results arrive in the overridden methods below.
        followManager = new FollowManager(context);
        followManager.attachView(this);
        initViews(context);
        MyBeautyStat.onPageStartByRes(getContext(), R.string.页面_注册登录_值得关注的人页面);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.interest_category_layout, this);
        skipButton = findViewById(R.id.interest_category_skip);
        skipButton.setOnClickListener(this::onClick);
        categoryList = findViewById(R.id.interest_category_list);
        categoryList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        listAdapter = new InterestUserListAdapter(context);
        listAdapter.setClickListener(new InterestUserListAdapter.UserClickListener() {
            @Override
            public void onUserSelected(int position) {
                countSelectedUsers();
            }
        });
        categoryList.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();

        nextButton = findViewById(R.id.interest_category_next);
        nextButton.setOnClickListener(this::onClick);
        nextButton.setText(R.string.interest_user_ok);
        titleView1 = findViewById(R.id.interest_category_title1);
        titleView2 = findViewById(R.id.interest_category_title2);
        collapsedTitle = findViewById(R.id.interest_category_title11);
        titleView2.setText(R.string.interest_user_ok);
        progressBar = findViewById(R.id.interest_category_pro);
        errorTipLayout = findViewById(R.id.interest_category_error_tip);
        errorTipLayout.setVisibility(GONE);
        topContainer = findViewById(R.id.interest_category_top_container);
        topContainer.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                // A zero scroll range would make the division below divide by zero, so the title
                // alpha is left as it is.
                if (totalScrollRange == 0) {
                    return;
                }
                // The collapsed title fades in as the bar collapses: offset 0 gives alpha 0,
                // offset -150 with a range of 300 gives 0.5, and full collapse gives 1.
                float alpha = (float) Math.abs(verticalOffset) / totalScrollRange;
                collapsedTitle.setAlpha(alpha);
            }
        });
    }

    private void dismissWaitDialog() {
        if(waitDialog != null){
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    private void onSkip() {
        if (submitting) return;
        if (isFastClick()) {
            return;
        }
        // stat
        ClickStat.trackClick(getContext(), R.string.登录注册_值得关注的人页面_点击_跳过);
        // Navigation happens before the flag is written. The key is built from the user id the
        // same way LoginMobilePage.routeLogin reads it, and the value "1" stops that page from
        // routing here again.
        onBack();
        if(skipPending) {
            UserInfo2 userInfo = SettingManager.getUserInfo(getContext());
            if (userInfo != null) {
                // flag this user as having passed the interest step
                EventStatHelper.putString(getContext(), SystemHelper.buildKey(userInfo.getUserId(false)), "1");
            }
        }
        skipPending = false;
    }

    private void onSubmit() {
        if (submitting) return;
        // Nothing can be submitted before the recommendations have loaded and built the list.
        if (itemList == null || itemList.size() <= 0) {
            return;
        }
        if (isFastClick()) {
            return;
        }
        // Collects the ids of selected user rows. Category header rows have no userInfo, and rows
        // with an empty id are skipped, so neither adds an id.
        ArrayList<Integer> userIds = new ArrayList<>();
        for (ListItem item: itemList) {
            if (item.userInfo != null && item.userInfo.select) {
                if (!TextUtils.isEmpty(item.userInfo.user_id)) {
                    userIds.add(Integer.parseInt(item.userInfo.user_id));
                }
            }
        }
        // At least two selected users are required: a single selection shows the toast and sends
        // nothing.
        if (userIds.size() < 2) {
            ToastUtils.show(getContext(), getResources().getString(R.string.interest_user_select_at_least_one));
            return;
        }
        if(!LoginChecker.checkLogin(getContext(), R.integer.秀详情_点击发送评论)){
            return;
        }
        ClickStat.trackClick(getContext(), R.string.登录注册_值得关注的人页面_点击_开启印象世界);
        // Set before the dialog and the request, so a second tap or a back press cannot interleave
        // with the pending follow.
        submitting = true;
        showWaitDialog();
        followManager.followUsers(userIds);
    }

    /**
     * Counts selected user rows and stops early once the count reaches two, the same threshold
     * onSubmit requires.
     */
    private void countSelectedUsers() {
        int count = 0;
        for (ListItem item: itemList) {
            if (item.userInfo != null && item.userInfo.select) {
                count++;
            }
            if (count >= 2) {
                break;
            }
        }
    }

    /**
     * 显示加载等待框
     */
    private void showWaitDialog() {
        waitDialog = new WaitDialog(getContext(), R.style.waitDialog);
        waitDialog.setMessage(getContext().getString(R.string.updating));
        waitDialog.show();
    }

    /**
     * Flattens the response into one list: each category adds a header row with its intro text,
     * followed by one row per recommended user, so two categories of three users give eight rows.
     * A null response or list leaves the current list as it was.
     */
    private void buildItemList() {
        if (recommendInfo == null || recommendInfo.list == null) {
            return;
        }
        itemList = new ArrayList<>();
        for (RegFollowRecommendInfo.FollowRecommendInfo categoryInfo: recommendInfo.list) {
            ListItem item = new ListItem();
            String id = categoryInfo.category_id;
            item.title = categoryInfo.intro;
            itemList.add(item);
            for (RegFollowRecommendInfo.FollowRecommendUserInfo information: categoryInfo.user_info) {
                item = new ListItem();
                item.userInfo = information;
                itemList.add(item);
            }
        }
        listAdapter.setUsers(itemList);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        // The spinner stays visible until onRecommendLoaded or onLoadFailed hides it.
        progressBar.setVisibility(VISIBLE);
        followManager.loadRecommend();
    }

    @Override
    public void onRecommendLoaded(RegFollowRecommendInfo data) {
        progressBar.setVisibility(GONE);
        recommendInfo = data;
        // An empty category list is treated like a failure: the error tip and a toast are shown
        // instead of the list.
        if(data != null && data.list != null && data.list.size() > 0) {
            // The layout's default titles are kept unless the server sends non-empty text.
            if (!TextUtils.isEmpty(recommendInfo.title)) {
                titleView1.setText(recommendInfo.title);
                collapsedTitle.setText(recommendInfo.title);
            }
            if (!TextUtils.isEmpty(recommendInfo.subhead)) {
                titleView2.setText(recommendInfo.subhead);
            }
            buildItemList();
        } else {
            errorTipLayout.setVisibility(VISIBLE);
            ToastUtils.show(getContext(), getResources().getString(R.string.interest_category_error));
        }
    }

    protected boolean isFastClick() {
        long curTime = System.currentTimeMillis();
        // Clicks within 2000 ms of the last accepted click are rejected without moving the window:
        // clicks at 0, 1500 and 2100 ms return false, true and false.
        if (curTime - lastClickTime <= 2000) {
            return true;
        }
        lastClickTime = curTime;
        return false;
    }

    @Override
    public void onRequestFailed() {
    }

    @Override
    public void onFollowSuccess() {
        // submitting must be cleared before onBack, because onBack returns early while it is set.
        submitting = false;
        dismissWaitDialog();
        onBack();
    }

    @Override
    public void onBack() {
        // Goes back from this page and then asks the site for the next one, so skipping and a
        // finished follow both leave by the same path.
        if (submitting) return;
        site.onBack(getContext());
        site.onNext(getContext(), null);
    }

    @Override
    public void onError(String err) {
        ToastUtils.show(getContext(), err);
    }

    @Override
    public void onLoadFailed() {
        errorTipLayout.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        // A failure during submit re-enables the buttons and closes the dialog; a failure of the
        // first load only shows the error tip.
        if (submitting) {
            submitting = false;
            dismissWaitDialog();
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        // Detaches from the follow manager and frees Glide's memory cache before ending the page
        // statistic and destroying the page.
        followManager.release();
        Glide.get(getContext()).clearMemory();
        dismissWaitDialog();
        MyBeautyStat.onPageEndByRes(getContext(), R.string.页面_注册登录_值得关注的人页面);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The flag is raised here so that onSkip records the user as past this step after
        // navigating.
        if(v == skipButton) {
            skipPending = true;
            onSkip();
        } else if(v == nextButton) {
            onSubmit();
        }
    }
}
