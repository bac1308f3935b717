/*
 * Hosts the wallet screens in one fragment container and carries the user id, app name and app
 * version between launches. onCreate first restores these from a JSON record in PreferenceStore,
 * then lets the "data" bundle of the launching intent override them, sets the layout, and adds the
 * homepage fragment unless one with its tag already exists. The values are written back to the
 * same record in onSaveInstanceState and onDestroy. Back presses and exit requests go through the
 * WalletBackManager singleton, which this activity registers with on every resume. A result for
 * request 100 can update the user id and the bind-phone state, and can open the account fragment.
 */
package com.elnenor.datingwalletlib.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elnenor.datingwalletlib.frame.activity.BaseWalletAppCompatActivity;
import com.elnenor.datingwalletlib.frame.utils.PreferenceStore;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.statusbar.StatusBarUtils;
import com.elnenor.datingwalletlib.wallet.manager.WalletBackManager;
import com.elnenor.datingwalletlib.wallet.config.WalletState;
import com.elnenor.datingwalletlib.wallet.data.home.WalletEnterBindView;
import com.elnenor.datingwalletlib.wallet.data.home.WalletEnterState;
import com.elnenor.datingwalletlib.wallet.fragments.AccountEditCreateFragment;
import com.elnenor.datingwalletlib.wallet.fragments.WalletHomepageFragment;
import com.elnenor.datingwalletlib.wallet.javebeans.MissionStoreSPParams;
import com.alibaba.fastjson.JSON;

import app.res.generated.LayoutIds;
import app.res.generated.ResourceIds;

/**
 * @desc 作为钱包代理，参数传递中转站，生命周期管理器(回退键，activity 声明周期管理)
 */
public class WalletActivity extends BaseWalletAppCompatActivity implements WalletBackManager.WalletStateListener {
    private static final String TAG = WalletActivity.class.getSimpleName();

    /**
     * Created by the first bind-phone result that needs it, and reused after that.
     */
    private AccountEditCreateFragment accountFragment;
    private WalletHomepageFragment homepageFragment;
    /**
     * Page number from the last bind-phone result; it is 0 before any result and keeps its old
     * value when a result has no bind_phone_page extra.
     */
    private int bindPhonePage;

    public String userId;
    private String appName;
    private String appVersion;

    //主容器
    private FrameLayout fragmentContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The restore runs before the intent is read, so intent values win for user id and app
        // name whenever the intent carries a data bundle.
        startLoadingAnimation();
        handleIntentParams(getIntent());
        //设置layout ui
        setupLayout();
        // Must follow setupLayout, because the fragment is added into the container that this
        // layout provides.
        stopLoadingAnimation();
    }

    /*** 从缓存恢复钱包参数 ***/
    private void startLoadingAnimation() {
        // Each field is copied only when it is non-null, so a record with missing fields leaves
        // the current values in place.
        MissionStoreSPParams params = JSON.parseObject((String) PreferenceStore.get(WalletActivity.this, "mission_wallet_activity", ""), MissionStoreSPParams.class);
        if (params != null) {
            if (params.getAppName() != null) setAppName(params.getAppName());
            if (params.getReceiverId() != null) setUserId(params.getReceiverId());
            if (params.getAppVersion() != null) appVersion = params.getAppVersion();
        }
    }


    /*** 添加钱包首页 ***/
    private void stopLoadingAnimation() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager brings the homepage back under this tag; reusing
        // it here keeps a second copy from being stacked on top.
        WalletHomepageFragment existing = (WalletHomepageFragment) fragmentManager.findFragmentByTag("WalletHomepageActivity");
        if (existing != null) {
            homepageFragment = existing;
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (homepageFragment == null) {
            homepageFragment = new WalletHomepageFragment();
        }
        transaction.add(ResourceIds.fl_fragment_container, homepageFragment, "WalletHomepageActivity")
                .commit();
    }

    /***  整体布局 ***/
    private void setupLayout() {
        setContentView(LayoutIds.activity_wallet);
        // Paints the status bar opaque white (ARGB with alpha FF).
        StatusBarUtils.setColor(this, 0xFFFFFFFF);
        fragmentContainer = (FrameLayout) findViewById(ResourceIds.fl_fragment_container);
    }

    /**
     * destroy the current Activity, save all the information in the cache
     **/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        saveMissionParams();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving here as well as in onDestroy keeps the record current if the process is killed
        // without onDestroy running.
        saveMissionParams();
    }

    /**
     * save the mission params into the cache
     **/
    private void saveMissionParams() {
        // Stores the user id and app name through their getters, plus the app version, with null
        // or 0 for the other fields, as JSON text under the key that startLoadingAnimation reads.
        MissionStoreSPParams params = new MissionStoreSPParams(readIntentData(), captureScreen(),
                null, null, null, 0, appVersion);
        PreferenceStore.put(WalletActivity.this, "mission_wallet_activity", JSON.toJSONString(params));
    }

    /**
     * @descript 拿到跳转直接传递的参数
     */
    private void handleIntentParams(Intent intent) {
        if (intent.hasExtra("data")) {
            Bundle bundle = intent.getBundleExtra("data");
            String userId = bundle.getString("userId");
            String appName = bundle.getString("appName");
            // App version is fixed to 1.0.0 whenever the intent carries the data bundle, replacing
            // any restored value.
            appVersion = "1.0.0";

            // The shared WalletState only takes non-empty values, but the fields below are set
            // even when the value is null or empty, replacing the restored ones.
            if (!TextUtils.isEmpty(appName)) WalletState.appName = appName;
            if (!TextUtils.isEmpty(userId)) WalletState.userId = userId;

            setUserId(userId);
            setAppName(appName);
            Logger.print(TAG, "getIntentParams-----: appName = " + appName + " : userId = " + userId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume, so exit callbacks from the singleton reach this
        // activity.
        WalletBackManager.getInstance().setListener(this);
    }

    @Override
    public void onExit(boolean isExit) {
        Logger.print("isExit", "WalletActivity    :    " + isExit);
        // An exit request goes through onBackPressed, so a registered back handler can still take
        // it, and then disables both enter flags; a non-exit call enables them again.
        if (isExit) {
            onBackPressed();
            WalletEnterBindView.setEnterEnabled(false);
            WalletEnterState.setEnterEnabled(false);
        } else {
            WalletEnterBindView.setEnterEnabled(true);
            WalletEnterState.setEnterEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request 100 that carry a userId are handled; any other result gets
        // nothing beyond the superclass call.
        if (requestCode == 100 && data != null && data.hasExtra("userId")) {
            if (data.hasExtra("userId")) {
                userId = data.getStringExtra("userId");
                WalletState.userId = userId;
            }

            if (data.hasExtra("bind_phone")) {
                if (data.hasExtra("bind_phone_page")) {
                    // Example: bind_phone true with bind_phone_page 1 calls onBindPhone(true) and
                    // adds the account fragment with previous fragment AccountFragment; page 0
                    // names RemainingFragment instead, and any other page only fires the callback.
                    bindPhonePage = data.getIntExtra("bind_phone_page", 0);
                }
                WalletState.bindPhone = data.getBooleanExtra("bind_phone", false);

                if (WalletState.bindPhone) {
                    if (WalletBackManager.getInstance().getBindPhoneCallback() != null) WalletBackManager.getInstance().getBindPhoneCallback().onBindPhone(true);
                    switch (bindPhonePage) {
                        case 0:
                        case 1:
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            if (accountFragment == null) {
                                accountFragment = new AccountEditCreateFragment();
                            }
                            if (bindPhonePage == 0) {
                                accountFragment.setPreviousFragment("RemainingFragment");
                            } else if (bindPhonePage == 1) {
                                accountFragment.setPreviousFragment("AccountFragment");
                            }
                            // Added on top of the homepage in the same container rather than
                            // replacing it.
                            transaction.add(ResourceIds.fl_fragment_container, accountFragment, "AccountEditCreateFragment").commit();
                            break;
                    }
                } else {
                    if (WalletBackManager.getInstance().getBindPhoneCallback() != null) WalletBackManager.getInstance().getBindPhoneCallback().onBindPhone(false);
                }
            }


        }
    }

    @Override
    public void onBackPressed() {
        // A registered back handler takes the whole press; with none set, the activity finishes.
        if (WalletBackManager.getInstance().backHandler != null) {
            // 交给当前的回退处理者
            WalletBackManager.getInstance().backHandler.onWalletActivityBackPressed();
        } else {
            //clear current screen
            finish();
            WalletBackManager.getInstance().backHandler = null;
        }
    }

    /**
     * Returns the user id that saveMissionParams stores.
     */
    public String readIntentData() {
        return userId;
    }

    /**
     * Returns the current app version.
     */
    public String requestFeatureNoTitle() {
        return appVersion;
    }

    /**
     * Returns the app name that saveMissionParams stores.
     */
    public String captureScreen() {
        return appName;
    }

    private void setUserId(String userId) {
        this.userId = userId;
    }

    private void setAppName(String appName) {
        this.appName = appName;
    }
}
