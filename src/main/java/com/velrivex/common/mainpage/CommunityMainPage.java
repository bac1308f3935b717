/*
 * Embeds the community main screen as a view inside a host whose context must be a
 * FragmentActivity, since every fragment call casts it. Construction inflates the layout, pops any
 * MainFragment already on the back stack and creates a new one without adding it; setHomePage
 * later adds it to the container with the chosen tab. The host drives the page through public
 * methods that forward tab switches, back presses, visibility and activity results to that
 * fragment. openUrl either switches tabs or opens a link, deferring links that need login until
 * handleActivityResult sees a successful login result.
 */
package com.velrivex.common.mainpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.CommunityImpl.CommunityAction;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.base.FragmentStackUtils;
import com.velrivex.common.listener.ItemClickListener;
import com.velrivex.framework.DataCallback;
import com.velrivex.utils.FragmentUtils;
import com.velrivex.utils.LinkOpener;
import com.velrivex.utils.image.RequestManagerPool;
import com.velrivex.utils.statistics.VideoStat.VideoStat;
import com.garnefen.circle.DebugLog;
import com.garnefen.circle.SnsLink;
import com.garnefen.circle.UserPrefs;

import java.util.HashMap;

public class CommunityMainPage extends FrameLayout {
    /**
     * Static, so a link deferred for login is shared by every instance and stays until
     * handleActivityResult consumes or clears it.
     */
    private static String pendingUrl;
    private MainFragment fragment;

    /**
     * Updated by the fragment's state listener; while true, gestures of three or more fingers are
     * taken from the children.
     */
    private boolean blockMultiTouch;

    public CommunityMainPage(@NonNull Context context) {
        this(context, null);
    }

    public CommunityMainPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunityMainPage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.community_main_page, this);

        FragmentManager supportFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        MainFragment mainFragment = FragmentStackUtils.findFragment(supportFragmentManager, MainFragment.class);
        // An earlier MainFragment is popped off the back stack before this page creates its own.
        if (null != mainFragment) {
            popExistingFragment();
        }

        // The fragment is only created here; it is not added to the container until setHomePage
        // runs.
        fragment = MainFragment.newInstance();
        fragment.setStateListener(new ItemClickListener<Boolean>() {
            @Override
            public void onItemClick(View item, Boolean value) {
                blockMultiTouch = value;
            }
        });
        VideoStat.uploadCachedVideoStats(context);
    }

    /**
     * Pops back-stack entries down to and including the one named after the top fragment's class.
     * Failures, such as popping after state was saved, are only logged.
     */
    private void popExistingFragment() {
        try {
            FragmentManager supportFragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
            Fragment topFragment = FragmentStackUtils.getTopFragment(supportFragmentManager);
            if (null != topFragment) {
                supportFragmentManager.popBackStackImmediate(topFragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } catch (Exception ex) {
            DebugLog.warn("bbb", ex.getMessage());
        }
    }

    public void selectTab(int position) {
        // Position 1 has no tab of its own: it switches to tab 0 with publish=1 in the intent,
        // while any other position passes through unchanged, so selectTab(2) calls switchToTab(2,
        // null).
        if (position == 1) {
            Intent intent = new Intent();
            intent.putExtra("publish", 1);
            forwardResult(0, intent);
        } else {
            forwardResult(position, null);
        }
    }

    public void forwardResult(int position, Intent intent) {
        // Ignored before a fragment exists; otherwise the tab switch is followed by dismissing the
        // fragment's dialog.
        if (null == fragment) return;
        fragment.switchToTab(position, intent);
        fragment.dismissDialog();
    }

    public void openUrl(String url) {
        if (TextUtils.isEmpty(url)) return;
        // URLs containing this substring only switch tabs, after a 100 ms delay posted on this
        // view's message queue.
        if (url.contains("1000000")) {
            try {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SnsLink snsLink2 = new SnsLink(url);
                        HashMap<String, String> queryParams = snsLink2.queryParams;
                        String tabStr = queryParams.get("open_tab_key");
                        // A missing open_tab_key, or one that is not a number, selects tab 0;
                        // open_tab_key=3 selects tab 3.
                        if (TextUtils.isEmpty(tabStr)) {
                            tabStr = "0";
                        }
                        int position = 0;
                        try {
                            position = Integer.valueOf(tabStr);
                        } catch (Exception ex) {
                        }

                        fragment.switchToTab(position, null);
                    }
                }, 100);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            SnsLink snsLink = new SnsLink(url);
            HashMap<String, String> queryParams = snsLink.queryParams;
            String hasEnterStr = queryParams.get("hasEnterCommunityLogin");
            // The link is held back only when it asks for login with hasEnterCommunityLogin=1 and
            // no login info is stored; the ON_LOGIN action then starts login, and
            // handleActivityResult opens the saved link after a successful result.
            if ("1".equals(hasEnterStr) && !UserPrefs.hasLoginInfo(getContext())) {
                //未登录
                pendingUrl = url;
                CommunityAction action = new CommunityAction("ON_LOGIN", getContext());
                CommunityManager.getInstance().dispatchEvent(action);
            } else {
                LinkOpener opener = LinkOpener.getInstance();
                opener.openUrl(getContext(), url);
            }

        }
    }

    public void setFragmentEnabled(boolean enabled) {
        fragment.onVisibilityChanged(enabled);
    }

    /**
     * True means the fragment popped one of its child fragments and consumed the back press; false
     * leaves the press to the host.
     */
    public boolean canHandleBack() {
        if (!fragment.popChildFragment()) {
            return false;
        }
        return true;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for this request opens the deferred link, which is then cleared
        // so it opens once.
        if (requestCode == 1005 && !TextUtils.isEmpty(pendingUrl) && resultCode == Activity.RESULT_OK) {//登录回调
            LinkOpener opener = LinkOpener.getInstance();
            opener.openUrl(getContext(), pendingUrl);
            pendingUrl = null;
            return true;
        }
        // Results for 1007 are forwarded to the fragment and leave any deferred link untouched,
        // unlike other unmatched results.
        if (requestCode == 1007) {
            fragment.onActivityResult(requestCode, resultCode, data);
            return true;
        }
        // Any other result, including a cancelled or failed login for 1005, drops the deferred
        // link.
        pendingUrl = null;
        return false;
    }

    public void clearCache() {
        if (null != getContext()) {
            // The context is cast to Activity, so this page must be hosted directly by an
            // activity.
            RequestManagerPool.getInstance().removeActivity((Activity) getContext());
            RequestManagerPool.getInstance().removeContext(getContext());
        }
    }

    public void onPageShow() {

    }

    public void onPageHide() {
    }

    public void onPageStart() {
    }

    public void onPageStop() {

    }

    public int getCurrentTab() {
        return null == fragment ? 0 : fragment.getCurrentTab();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends the rest of the gesture to this view's onTouchEvent instead of the
        // children; with fewer than three pointers or the flag off, normal dispatch applies.
        if (blockMultiTouch){
            if (ev.getPointerCount() >= 3){
                return true;
            }else {
                return super.onInterceptTouchEvent(ev);
            }
        }else{
            return super.onInterceptTouchEvent(ev);
        }
    }

    public void setCallBack(DataCallback callBack) {
        if (null != fragment) {
            fragment.setCallback(callBack);
        }
    }

    public void setExtendFragment(BaseFragment fragment) {
        this.fragment.setExtraFragment(fragment);
    }

    public void setHomePage(int tab) {
        FragmentManager supportFragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
        MainFragment mainFragment = FragmentStackUtils.findFragment(supportFragmentManager, MainFragment.class);
        if (null != mainFragment) {
            // This page's own fragment is already shown: there is nothing to pop or add again.
            if (mainFragment == fragment) return;
            popExistingFragment();
        }

        // Existing arguments are kept and only open_tab_key is replaced, so the tab travels on the
        // fragment itself and no separate bundle is passed when adding.
        Bundle bundle = fragment.getArguments();
        if (null == bundle) bundle = new Bundle();
        bundle.putInt("open_tab_key", tab);
        fragment.setArguments(bundle);
        FragmentUtils.addFragmentToContainer(((FragmentActivity) getContext()).getSupportFragmentManager(), ViewIds.main_page_container, fragment, null);
    }

    public void setParams(HashMap<String, String> params) {

    }
}
