/*
 * Shows another user's profile page and handles its follow, chat and showcase actions. The static
 * launchers put the user's id and info in the intent. handleIntent reads them, shows a name at
 * once, then loadTaInfo fetches the detail on an IO thread and binds it on the main thread.
 * bindTaInfo fills the header and the follow button, and builds the one-tab view pager only on the
 * first successful load. A follow click calls follow or unfollow depending on the stored
 * followState, keeps a local fan count and posts a CHANGE_FOLLOW event.
 */
package com.velrivex.common.minepage.ta;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.bean.ta.TaInfo;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.minepage.MineTabView;
import com.velrivex.common.minepage.adapter.MyViewPagerAdapter;
import com.velrivex.common.minepage.common.UserZoneDelegate;
import com.velrivex.common.minepage.opus.ZoneOpusFragment;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.common.news.chat.ChatActivity;
import com.velrivex.common.themvp.presenter.ActivityPresenter;
import com.velrivex.ctrls.CustomTabLayout;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.garnefen.circle.UserSession;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import app.res2.DrawableIds;
import app.res2.StringRes2;
import app.res2.ViewIds;

/**
 * Another user's space, built as MineZoneFragment builds mine: the user zone (UserZoneDelegate) in
 * the other-user mode (112) with the profile of UserVisitor/MasterDetail, the works tab
 * (ZoneOpusFragment), the follow and chat buttons and the showcase row. Opened with the user's id
 * (extra "user_id") and, when the caller has it, the user's info (extra "user_info").
 */
public class TaZoneActivity extends ActivityPresenter<UserZoneDelegate> implements View.OnClickListener {

    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_INFO = "user_info";

    /**
     * Read from the intent, then sent as visited_user_id and friend_id, passed as the chat peer
     * and handed to the showcase.
     */
    private String userId;
    private UserInfo userInfo;
    /**
     * Stays null until the first detail arrives, which makes it both the first-load marker in
     * bindTaInfo and the guard that ignores follow clicks.
     */
    private TaInfo taInfo;
    /**
     * The last non-empty state string; "both" or "follow" makes the next click unfollow.
     */
    private String followState;
    /**
     * Starts at the server's fans_num and moves by one after each successful follow or unfollow.
     */
    private int fansCount;
    private ViewPager viewPager;

    /**
     * With a null userInfo no extras are put. A context that is not an Activity gets
     * FLAG_ACTIVITY_NEW_TASK, because Android needs it to start an activity outside an activity's
     * task.
     */
    public static Intent buildIntent(Context context, UserInfo userInfo) {
        Intent intent = new Intent(context, TaZoneActivity.class);
        if (userInfo != null) {
            intent.putExtra(KEY_USER_ID, userInfo.user_id);
            intent.putExtra(KEY_USER_INFO, userInfo);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void launch(Context context, UserInfo userInfo) {
        // Returns silently on a null context, a null info or an empty id, so no page opens without
        // a user id.
        if (context == null || userInfo == null || TextUtils.isEmpty(userInfo.user_id)) {
            return;
        }
        context.startActivity(buildIntent(context, userInfo));
    }

    public static void launchForResult(Context context, UserInfo userInfo, int requestCode) {
        if (context == null || userInfo == null || TextUtils.isEmpty(userInfo.user_id)) {
            return;
        }
        // Only an Activity can receive a result, so any other context gets a plain start and the
        // request code is dropped.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(buildIntent(context, userInfo), requestCode);
        } else {
            context.startActivity(buildIntent(context, userInfo));
        }
    }

    public static void start(Context context, UserInfo userInfo) {
        launch(context, userInfo);
    }

    public static void open(Context context, UserInfo userInfo) {
        launch(context, userInfo);
    }

    /**
     * Builds a UserInfo holding only the id, so open(context, "42") first shows "42" as the name
     * until the detail loads.
     */
    public static void open(Context context, String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        UserInfo info = new UserInfo();
        info.user_id = userId;
        launch(context, info);
    }

    @Override
    protected Class<UserZoneDelegate> getDelegateClass() {
        return UserZoneDelegate.class;
    }

    @Override
    public void initData() {
        super.initData();
        // 112 is the same mode later passed to ZoneOpusFragment in setupViewPager.
        delegate.setMode(112);
        // Kept for setupViewPager and getViewPager; it stays null until initData runs.
        viewPager = delegate.requireView(ViewIds.single_page_view_pager);
        delegate.requireView(ViewIds.back_image_view).setOnClickListener(this);
        delegate.requireView(ViewIds.follow_linear_layout).setOnClickListener(this);
        delegate.requireView(ViewIds.chat_text_view).setOnClickListener(this);
        delegate.requireView(ViewIds.ta_product_relative_layout).setOnClickListener(this);
    }

    @Override
    public void handleIntent(Intent intent) {
        userId = intent.getStringExtra(KEY_USER_ID);
        Object info = intent.getSerializableExtra(KEY_USER_INFO);
        // If the extra is missing or is not a UserInfo, an info holding only the id is made, so
        // later code reads userInfo without null checks.
        if (info instanceof UserInfo) {
            userInfo = (UserInfo) info;
        }
        if (userInfo == null) {
            userInfo = new UserInfo();
            userInfo.user_id = userId;
        }
        delegate.setTextById(ViewIds.user_name_text_view, !TextUtils.isEmpty(userInfo.nickname) ? userInfo.nickname : userId);
        loadTaInfo();
    }

    private void loadTaInfo() {
        try {
            JSONObject params = new JSONObject();
            params.put("visited_user_id", userId);
            // The request goes out on Schedulers.io and its result comes back on the main thread,
            // so bindTaInfo can touch views.
            getCommonConfig().getMasterDetail(RequestBuilder2.buildRequestParams(this, params))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<TaInfo>(hashCode()) {
                        @Override
                        protected void onSuccess(BaseModel<TaInfo> model) throws Exception {
                            // Binds only when the delegate, the data and its result are all
                            // present; otherwise the page keeps the name from the intent.
                            if (delegate != null && model.getData() != null && model.getData().getResult() != null) {
                                bindTaInfo(model.getData().getResult());
                            }
                        }

                        @Override
                        protected void onResult(TaInfo data, int resultCode, String msg) {
                            if (delegate != null && !TextUtils.isEmpty(msg)) {
                                delegate.showToast(msg);
                            }
                        }
                    });
        } catch (Exception e) {
            // A failure while building the params is only printed, and no request is sent.
            e.printStackTrace();
        }
    }

    private void bindTaInfo(TaInfo info) {
        // Read before taInfo is overwritten, so a second bind refreshes the header but does not
        // rebuild the pager.
        boolean first = taInfo == null;
        taInfo = info;
        TaInfo.UserInfoReformBean user = info.userinfo;
        if (user != null) {
            userInfo.nickname = user.nickname;
            userInfo.avatar = user.avatar;
            delegate.setTextById(ViewIds.user_name_text_view, user.nickname);
            delegate.setTextById(ViewIds.title_text_view, user.nickname);
            delegate.setTextById(ViewIds.sign_text_view, user.signature);
            // An empty browse count shows "0".
            delegate.setTextById(ViewIds.pop_count_text_view, TextUtils.isEmpty(user.browse) ? "0" : user.browse);
            delegate.setTextById(ViewIds.fans_count_text_view, String.valueOf(user.fans_num));
            delegate.setTextById(ViewIds.follow_count_text_view, String.valueOf(user.friend_num));
            fansCount = user.fans_num;
            // the lifetime medal comes before the KOL mark, as in my space
            if (user.medal_life == 1 || (user.user_idents != null && user.user_idents.kol == 1)) {
                delegate.requireView(ViewIds.kol_linear_layout).setVisibility(View.VISIBLE);
                delegate.setImageResourceById(ViewIds.kol_image_view, user.medal_life == 1 ? DrawableIds.icon_s_vip_48 : DrawableIds.icon_kol_48);
                delegate.setTextById(ViewIds.kol_text_view, user.user_idents != null ? user.user_idents.kol_remark : "");
            }
            delegate.updateShowcaseState(user.is_show_shop_window == 1);
        }
        // follow_state can be null at either level. A null state makes showFollowState return
        // without changing anything.
        showFollowState(info.follow_state != null ? info.follow_state.follow_state : null, false);
        if (first) {
            setupViewPager(info.themes);
        }
    }

    private void setupViewPager(ArrayList<com.velrivex.common.bean.Themes> themes) {
        List<BaseFragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        fragments.add(ZoneOpusFragment.newInstance(112, userInfo, themes));
        titles.add(getString(StringRes2.tv_article));
        CustomTabLayout tabLayout = delegate.requireView(ViewIds.custom_tab_layout);
        viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), this, fragments, titles));
        // A MineTabView is added for each title before setupWithViewPager, and position 0 is then
        // selected.
        for (int i = 0; i < titles.size(); i++) {
            MineTabView tabView = new MineTabView(this);
            tabView.titleTextView.setText(titles.get(i));
            tabLayout.addCustomTab(tabView);
        }
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectPosition(0);
    }

    private void showFollowState(String state, boolean animation) {
        // Returns on an empty state, or when the viewed user is the signed-in user, so followState
        // and the button stay unchanged. Otherwise "both" maps to Both, "follow" to Followed,
        // "fans" to FANS and anything else to None.
        if (TextUtils.isEmpty(state) || userId.equals(UserSession.getUserId(this))) {
            return;
        }
        followState = state;
        UserZoneDelegate.FollowType type = UserZoneDelegate.FollowType.None;
        if ("both".equals(state)) {
            type = UserZoneDelegate.FollowType.Both;
        } else if ("follow".equals(state)) {
            type = UserZoneDelegate.FollowType.Followed;
        } else if ("fans".equals(state)) {
            type = UserZoneDelegate.FollowType.FANS;
        }
        delegate.updateFollowState(type, animation);
    }

    /**
     * unfollow chooses between unfollowFriend and followFriend; both send friend_id.
     */
    private void follow(final boolean unfollow) {
        try {
            JSONObject params = new JSONObject();
            params.put("friend_id", userId);
            (unfollow ? getCommonConfig().unfollowFriend(RequestBuilder2.buildRequestParams(this, params))
                    : getCommonConfig().followFriend(RequestBuilder2.buildRequestParams(this, params)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<String>(hashCode()) {
                        @Override
                        protected void onSuccess(BaseModel<String> model) throws Exception {
                            // Turns the button back on after onClick disabled it.
                            delegate.requireView(ViewIds.follow_linear_layout).setEnabled(true);
                            fansCount += unfollow ? -1 : 1;
                            // The shown count is clamped at zero: a count of 0 after an unfollow
                            // becomes -1 but still shows "0".
                            delegate.setTextById(ViewIds.fans_count_text_view, String.valueOf(Math.max(fansCount, 0)));
                            String state = model.getData() != null ? model.getData().getResult() : null;
                            // The server's result string becomes the new follow state, and an
                            // empty one leaves the current state as it is.
                            showFollowState(state, true);
                            // Other screens learn about the change through EventBus, with "none"
                            // after an unfollow and "follow" after a follow.
                            EventBus.getDefault().post(new EventMessage(EventId.CHANGE_FOLLOW, userId, unfollow ? "none" : "follow"));
                        }

                        @Override
                        protected void onResult(String data, int resultCode, String msg) {
                            // Turns the button back on so the user can try again, and shows any
                            // message as a toast.
                            delegate.requireView(ViewIds.follow_linear_layout).setEnabled(true);
                            if (!TextUtils.isEmpty(msg)) {
                                delegate.showToast(msg);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.back_image_view) {
            onBackPressed();
        } else if (v.getId() == ViewIds.follow_linear_layout) {
            // Follow clicks are ignored until the first detail has set taInfo.
            if (taInfo == null) {
                return;
            }
            // Disabled so a second tap cannot send another request before the response turns the
            // button back on.
            v.setEnabled(false);
            // "both" or "follow" means the signed-in user already follows, so the click unfollows.
            // "fans", null or any other state follows.
            follow("both".equals(followState) || "follow".equals(followState));
        } else if (v.getId() == ViewIds.chat_text_view) {
            ChatActivity.open(this, userId, UserSession.getUserId(this), userInfo.nickname, UserSession.getNickname(this));
        } else if (v.getId() == ViewIds.ta_product_relative_layout) {
            // The showcase is loaded over android.R.id.content for userId.
            loadRootFragment(android.R.id.content, ShowcaseFragment.newInstance(CommonUtils.scaleByDensity(720), true, null, userId, 203), null);
        }
    }

    /**
     * Null until initData has run.
     */
    public ViewPager getViewPager() {
        return viewPager;
    }

    /** Shows the given empty view below the header (the zone's empty container); null hides it. */
    public void setBottomEmpty(View emptyView) {
        // Clearing the container first leaves at most one empty view in it.
        RelativeLayout container = delegate.requireView(ViewIds.empty_container);
        container.removeAllViews();
        if (emptyView == null) {
            container.setVisibility(View.GONE);
            return;
        }
        // A view can have only one parent, so the view is taken off its old parent before addView.
        if (emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The top margin is the app bar's height when this is called, so a call made before layout
        // gives a margin of 0.
        lp.topMargin = delegate.requireView(ViewIds.custom_app_bar_layout).getHeight();
        container.setLayoutParams(lp);
        container.addView(emptyView);
        container.setVisibility(View.VISIBLE);
    }
}
