/*
 * Hosts the home screen as tab child fragments kept in one array indexed by the HomeTab ids, with
 * a bottom navigation bar whose clicks go through switchToTab. initView wires the views and
 * registers with EventBus. lazyInit then either creates all children and loads them together, or
 * finds restored children by class and reads currentTab back from saved state. switchToTab shows
 * one child, hides the current one and passes it an optional Intent. Publish results, the
 * bind-phone prompt and logout events arrive through onActivityResult and the EventBus subscriber,
 * and onDestroyView unregisters and drops the children.
 */
package com.velrivex.common.mainpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.elnenor.communityplayer.CommunityVideoPlayerManager;
import com.velrivex.common.CommunityImpl.CommunityAction;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.addialog.BaseLoadingMoreFooter;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.base.FragmentStackUtils;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.creationpage.CreationFragment;
import com.velrivex.common.discover.DiscoverFragment;
import com.velrivex.common.homepage.friend.FriendArticleListFragment;
import com.velrivex.common.listener.ItemClickListener;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.minepage.mine.MineZoneFragment;
import com.velrivex.common.msg.MsgFragment;
import com.velrivex.common.publish.OnResultListener;
import com.velrivex.common.publish.PopupController;
import com.velrivex.common.publish.PublishPopup;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.publishpage.PostOpusManagerV2;
import com.velrivex.common.share.SharePopup;
import com.velrivex.common.startup.StartupChecker;
import com.velrivex.ctrls.PublishButtonView;
import com.velrivex.ctrls.dialog.BindDialog;
import com.velrivex.framework.EventId;
import com.velrivex.framework.DataCallback;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.PublishLauncher;
import com.garnefen.circle.CircleSdk;
import com.garnefen.circle.UserPrefs;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页管理器
 */
public class MainFragment extends BaseFragment {
    @Override
    protected Object getLayout() {
        return LayoutRes.fragment_main;
    }

    /**
     * Request code given to both publish launchers; onActivityResult matches it (0x6F is 111) and
     * moves to tab 2, CREATION, with a publish flag.
     */
    private static final int REQUEST_CODE_PUBLISH = 0x6F;
    /**
     * Bundle keys written by onSaveInstanceState; the tab key is read back in lazyInit only when
     * children are restored.
     */
    private static final String STATE_SAVE_CURRENT_TAB = "STATE_SAVE_CURRENT_TAB";
    private static final String STATE_SAVE_IS_PUBLISH_ENTRY_SHOW = "STATE_SAVE_IS_PUBLISH_ENTRY_SHOW";

    /**
     * Index into fragments of the child now shown; it starts at CREATION (2) and is passed to
     * loadMultipleRootFragments on first creation.
     */
    private int currentTab = HomeTab.CREATION;

    /**
     * One slot per HomeTab id (0 to 4); setExtraFragment swaps in a longer array so slot 5 can
     * hold an extra child, and onDestroyView sets it to null.
     */
    private BaseFragment[] fragments = new BaseFragment[5];
    private HomePageNavigationBar navigationBar;
    private PublishButtonView publishButton;
    private boolean publishEntryShown;
    /**
     * Receives refresh from notifyPaused and reset from notifyResumed; while it is null both calls
     * do nothing.
     */
    private DataCallback callback;

    public MainFragment() {
        new BaseLoadingMoreFooter.Callback() {
        };
    }

    public static MainFragment newInstance() {
        // An empty argument Bundle is attached, so setArguments has been called before the
        // fragment is added.
        Bundle bundle = new Bundle();
        MainFragment fragment = new MainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Reads the flag last stored by onVisibilityChanged; it is true until a hide is reported.
     */
    public boolean isUserVisible() {
        return !hidden;
    }

    public void onUserVisible(boolean firstVisible) {
    }

    /**
     * The publish buttons of the tabs: the community's publish choice (environment 4 opens the
     * photo picker page itself); a picked photo goes on to the publish page.
     */
    public void onUserInvisible(boolean firstInvisible) {
        // The popup is stored in dialog even on the branch that does not show it, so dismissDialog
        // and onActivityResult can still reach it.
        final PublishPopup popup = new PublishPopup(getContext());
        popup.setFragment(this);
        popup.setResultListener(new OnResultListener() {
            @Override
            public void onResult(String[] paths, int type, String text, boolean supportCrop) {
                popup.dismiss();
                // supportCrop picks the launcher: false opens the publish page by type, true opens
                // it with the picked images; both report back under REQUEST_CODE_PUBLISH.
                if (!supportCrop) {
                    PublishLauncher.openPublishByType(MainFragment.this, paths, text, type, null, null, null, null, REQUEST_CODE_PUBLISH);
                } else {
                    PublishLauncher.openPublishWithImages(MainFragment.this, paths, text, type, null, null, null, null, REQUEST_CODE_PUBLISH);
                }
            }
        });
        dialog = popup;
        // With environment 4 a page is opened by loader id with request code 33 instead of the
        // popup; 33 matches neither 111 nor 1007, so its result is passed on to the stored popup.
        if (CircleSdk.environment == 4) {
            ActivityLoader.startActivityFrom(this, "1280021111", new HashMap<String, Object>(), 33, 0);
        } else {
            popup.show(getView());
        }
    }

    @Override
    public boolean popChildFragment() {
        // When the video player manager reports that it handled back, the child fragment stack is
        // left as it is.
        if (CommunityVideoPlayerManager.instance().onBackPressed()) {
            return true;
        }
        return super.popChildFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancel from any request, the publish page included, ends
        // here.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQUEST_CODE_PUBLISH) {
            // A null result Intent is replaced with an empty one, so the publish flag can always
            // be set before the switch to tab 2.
            Intent intent = data != null ? data : new Intent();
            intent.putExtra("publish", true);
            switchToTab(2, intent);
        } else if (requestCode == 1007) {
            showBindPhoneDialog();
        } else if (dialog != null) {
            dialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showBindPhoneDialog() {
        try {
            // The dialog shows only when login info exists but the user is not reported as logged
            // in; every other combination returns at once.
            if (!UserPrefs.hasLoginInfo(getContext()) || UserPrefs.isLoggedIn(getContext())) {
                return;
            }

            BindDialog bindDialog = new BindDialog(getContext());
            bindDialog.setOnConfirmListener(new BindDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // Confirming dispatches OPEN_BIND_PHONE with the host activity through
                    // CommunityManager.
                    CommunityManager.getInstance().dispatchEvent(new CommunityAction("OPEN_BIND_PHONE",getActivity()));
                }
            });
            bindDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each child is unregistered from the default EventBus before its slot is cleared;
        // afterwards fragments is null, and onVisibilityChanged checks for that before using it.
        for(int i = 0;i<fragments.length;i++)
        {
            if(fragments[i]!=null)
            {
                EventBus.getDefault().unregister(fragments[i]);
            }
            fragments[i] = null;
        }
        fragments = null;
        if (navigationBar != null) {
            navigationBar.release();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        if (noticBubble != null) {
            noticBubble.cancelAnimations();
        }
        if (discoverTips != null) {
            discoverTips.release();
        }
        // Undoes the registration made in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume; the red-dot refresh is skipped if initView has not yet set
        // navigationBar.
        StatusBarUtils.setTransparentStatusBarFull(getActivity());
        if (navigationBar != null) {
            navigationBar.updateMineRedDot();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // currentTab saved here is read in lazyInit's restore branch, where children are found by
        // class rather than created.
        outState.putInt(STATE_SAVE_CURRENT_TAB, currentTab);
        outState.putBoolean(STATE_SAVE_IS_PUBLISH_ENTRY_SHOW, publishEntryShown);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initView(View view) {
        // Paired with the unregister at the end of onDestroyView; events are delivered to Event
        // below.
        EventBus.getDefault().register(this);

        navigationBar = (HomePageNavigationBar) view.findViewById(ViewIds.main_fragment_bottomBar);
        navigationBar.setAutoChangeBtnState(true);
        navigationBar.setOnTabClickListener(new ItemClickListener<Integer>() {
            @Override
            public void onItemClick(View item, Integer tab) {
                switchToTab(tab, null);
            }
        });
        publishButton = (PublishButtonView) view.findViewById(ViewIds.main_fragment_publish_btn_view);
        bubbleContainer = (FrameLayout) view.findViewById(ViewIds.bubble_container);
        // The bubble container width (430) and the recommend tip's left margin (90) are scaled by
        // screen width before the views are shown.
        FrameLayout.LayoutParams bubbleLp = (FrameLayout.LayoutParams) bubbleContainer.getLayoutParams();
        bubbleLp.width = CommonUtils.scaleByScreenWidth(430);
        noticBubble = (NoticBubbleView) view.findViewById(ViewIds.notic_bubble);
        privacyTips = (LinearLayout) view.findViewById(ViewIds.main_fragment_privacy_switch_tips);
        FrameLayout recommendTipContainer = (FrameLayout) view.findViewById(ViewIds.discover_recommend_container);
        FrameLayout.LayoutParams recommendTipLp = (FrameLayout.LayoutParams) recommendTipContainer.getLayoutParams();
        recommendTipLp.leftMargin = CommonUtils.scaleByScreenWidth(90);
        discoverTips = (DiscoverRecommendTipsView) view.findViewById(ViewIds.discover_recommend);

        applyHomeVisibility(view);
    }

    private void applyHomeVisibility(final View view) {
        // The publish button is made visible for every environment except 1 and 4; this method
        // never hides it, so otherwise its state comes from the layout.
        if (CircleSdk.environment != 1 &&
                CircleSdk.environment != 4) {
            publishButton.setVisibility(View.VISIBLE);
        }
        if (CircleSdk.environment == 2) {
            bubbleContainer.setVisibility(View.GONE);
        }
        // Checked on each initView call, so while the flag stays set every rebuilt view opens the
        // page through ActivityLoader.
        if (StartupChecker.appClosed) {
            HashMap<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("request", "https://isee.weishi.qq.com/iseev2/27/dhy5htVNf/index.html?_wwv=4096");
            ActivityLoader.startActivity(getContext(), "1280188", paramsMap);
        }
    }

    public void setExtraFragment(BaseFragment fragment) {
        extraFragment = fragment;
        // Replaces fragments with a new empty array one slot longer, e.g. 5 to 6 on the first
        // call, so this must run before lazyInit fills the slots.
        fragments = new BaseFragment[fragments.length + 1];
    }

    @Override
    public void lazyInit(@Nullable Bundle savedInstanceState) {
        super.lazyInit(savedInstanceState);
        // Finding a FriendArticleListFragment already in the child manager marks a restored state;
        // its absence means first creation.
        BaseFragment rFragment = FragmentStackUtils.findFragment(getChildFragmentManager(), FriendArticleListFragment.class);

        // First creation builds every child in HomeTab order, so each array index matches its tab
        // id.
        if (rFragment == null) {
            //第一次,使用loadMultipleRootFragments()
            fragments[HomeTab.MAIN_AGIN] = FriendArticleListFragment.newInstance();
            fragments[HomeTab.DISCOVER] = DiscoverFragment.newInstance();
            fragments[HomeTab.CREATION] = CreationFragment.newInstance();
            fragments[HomeTab.MSG] = MsgFragment.newInstance();
            fragments[HomeTab.MINE] = MineZoneFragment.newInstance();


            // Slot 5 is used only when an extra child was set and the array was grown for it.
            if (extraFragment != null && fragments.length > 5) {
                fragments[5] = extraFragment;
            }

            if (extraFragment != null && fragments.length > 5) {
                // currentTab is passed with the roots in HomeTab order, so the index chosen here
                // and the array index agree.
                loadMultipleRootFragments(ViewIds.main_fragment_container, currentTab,
                        fragments[HomeTab.MAIN_AGIN],
                        fragments[HomeTab.DISCOVER],
                        fragments[HomeTab.CREATION],
                        fragments[HomeTab.MSG],
                        fragments[HomeTab.MINE],
                        fragments[5]);
            } else {
                loadMultipleRootFragments(ViewIds.main_fragment_container, currentTab,
                        fragments[HomeTab.MAIN_AGIN],
                        fragments[HomeTab.DISCOVER],
                        fragments[HomeTab.CREATION],
                        fragments[HomeTab.MSG],
                        fragments[HomeTab.MINE]);
            }

        } else {
            // 已恢复的子 Fragment 按类查找
            fragments[HomeTab.MAIN_AGIN] = rFragment;
            // currentTab is only restored here; on first creation it keeps its default, CREATION.
            if (savedInstanceState != null) {
                currentTab = savedInstanceState.getInt(STATE_SAVE_CURRENT_TAB, currentTab);
            }
            fragments[HomeTab.DISCOVER] = FragmentStackUtils.findFragment(getChildFragmentManager(), DiscoverFragment.class);
            fragments[HomeTab.CREATION] = FragmentStackUtils.findFragment(getChildFragmentManager(), CreationFragment.class);
            fragments[HomeTab.MSG] = FragmentStackUtils.findFragment(getChildFragmentManager(), MsgFragment.class);
            fragments[HomeTab.MINE] = FragmentStackUtils.findFragment(getChildFragmentManager(), MineZoneFragment.class);
            if (extraFragment != null && fragments.length > 5) {
                // The extra child is found by the runtime class of the instance given to
                // setExtraFragment.
                fragments[5] = FragmentStackUtils.findFragment(getChildFragmentManager(), extraFragment.getClass());
            }
        }

        // Only DISCOVER gets handleIntent, with a null Intent, when it is the starting tab.
        navigationBar.setCheckById(currentTab);
        if (currentTab == HomeTab.DISCOVER) {
            fragments[currentTab].handleIntent((Intent) null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage event) {
        EventId id = event.getEventId();
        Object[] args = event.getArgs();
        if (id == EventId.AFTER_PUBLISH_OPUS_OPEN_SHARE_PAGE) {
            ArticleDetailInfo articleInfo = (ArticleDetailInfo) args[0];

            SharePopup sharePopup = new SharePopup(getContext());
            // The popup is anchored to the activity's content view, so attachedContext must be an
            // Activity here.
            View parent = (((Activity) attachedContext).findViewById(android.R.id.content));
            sharePopup.setOptions(true,false);
            sharePopup.setArticleInfo(articleInfo);
            sharePopup.show(parent);
            sharePopup.release();
        } else if (id == EventId.LOGOUT) {
            // After logout the user is moved to CREATION unless already on MAIN_AGIN or CREATION;
            // e.g. from MINE (4) it switches to 2, while from 0 it stays.
            if (currentTab != HomeTab.MAIN_AGIN && currentTab != HomeTab.CREATION) {
                switchToTab(HomeTab.CREATION, null);
            }
            //处理用户退出
            UserPrefs.clearUserData(getContext());
            PostOpusManagerV2.getInstance(getContext()).cancelAll();
            // A Handler made on the main thread runs the dispatch 1000 ms later, after user data
            // is cleared and PostOpusManagerV2 work is cancelled.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommunityManager.getInstance().dispatchEvent(new CommunityAction("NOTIFY_APP_LOGOUT",getContext()));
                }
            }, 1000);
        } else if (id == EventId.LOGOUT_BY_SELF) //和上面不同的地方是不发出事件结束页面
        {
            if (currentTab != HomeTab.MAIN_AGIN && currentTab != HomeTab.CREATION) {
                switchToTab(HomeTab.CREATION, null);
            }
            //处理用户退出
            UserPrefs.clearUserData(getContext());
            PostOpusManagerV2.getInstance(getContext()).cancelAll();
        }
    }

    @Override
    protected void initData() {

    }

    public void notifyPaused() {
        if (callback != null) {
            callback.refresh();
        }
    }

    public void notifyResumed() {
        if (callback != null) {
            callback.reset();
        }
    }

    @Override
    public void onVisibilityChanged(boolean hidden) {
        // hidden is stored first so isUserVisible reflects it; only the current tab's child is
        // told, and the length and null checks cover a cleared or shorter array.
        this.hidden = hidden;
        if (fragments != null && fragments.length > 0) {
            if (fragments.length > currentTab && fragments[currentTab] != null) {
                fragments[currentTab].onVisibilityChanged(hidden);
            }
        }
    }

    public void setNavAlpha(float alpha) {
        // alpha feeds both views: the bar uses it as given and the publish button gets white with
        // 1 - alpha, e.g. 0.25 gives the bar 0.25 and the button white at 0.75.
        navigationBar.setBgAlpha(alpha);
        publishButton.setBgColor(CommonUtils.withAlpha(Color.WHITE, 1 - alpha));
    }

    public void setWhiteMode(boolean white) {
        navigationBar.setWhiteBgColor(white);
        if (white) {
            this.publishButton.setTransparentBg(true);
            this.publishButton.setHighlighted();
        } else {
            this.publishButton.setTransparentBg(false);
            this.publishButton.resetState();
        }
    }

    /**
     * Holds the last PublishPopup from onUserInvisible; dismissed by dismissDialog and
     * onDestroyView, and given activity results no other branch claims.
     */
    private PopupController dialog;
    private ItemClickListener<Boolean> stateListener;

    /**
     * Forwards the state to the listener with a null view; without a listener it does nothing.
     */
    public void dispatchState(boolean state) {
        if (stateListener != null) {
            stateListener.onItemClick(null, state);
        }
    }

    public void setStateListener(ItemClickListener<Boolean> stateListener) {
        this.stateListener = stateListener;
    }

    public void switchToTab(final int position, Intent data) {
        // position must be non-negative; values at or past the array length, e.g. 5 without an
        // extra slot, return early, as do calls when the fragment is not added.
        if (position >= fragments.length) return;
        if (!isAdded()) return;
        privacyTips.setVisibility(View.GONE);
        // The old currentTab is hidden before currentTab is updated. Reversing these steps would
        // hide the new tab itself.
        showHideFragment(getChildFragmentManager(), fragments[position], fragments[currentTab]);
        currentTab = position;
        navigationBar.setCheckById(position);
        // After a restore a slot can be null if the lookup by class found nothing, so the Intent
        // reaches only a child that exists.
        if (fragments[currentTab] != null) {
            fragments[currentTab].handleIntent(data);
        }
    }

    public DataCallback getCallback() {
        return this.callback;
    }

    public void setCallback(DataCallback callback) {
        this.callback = callback;
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private BaseFragment extraFragment;
    FrameLayout bubbleContainer;
    NoticBubbleView noticBubble;
    //////////////////////////////////////////////
    static class HomeTab {
        /**
         * Tab ids double as indices into fragments and as ids for navigationBar.setCheckById; slot
         * 5 for the extra child has no constant.
         */
        public static final int MAIN_AGIN = 0;
        public static final int DISCOVER = 1;
        public static final int CREATION = 2;
        public static final int MSG = 3;
        public static final int MINE = 4;
    }

    private LinearLayout privacyTips;
    DiscoverRecommendTipsView discoverTips;
    private boolean hidden = false;

}
