/*
 * Hosts the points page. onCreate sets the layout and a white status bar, then reads userId,
 * appName and appVersion from the launching intent. After that it adds MyIntegrationFragment into
 * container_integration. The fragment reads userId back through getUserId_2 while building its
 * view, so the intent must be read before initView runs.
 */
package com.elnenor.datingwalletlib.integration;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.activity.BaseWalletAppCompatActivity;
import com.elnenor.datingwalletlib.frame.utils.statusbar.StatusBarUtils;

/**
 * 我的积分页面 (for内嵌)
 */

public class IntegrationActivity extends BaseWalletAppCompatActivity {

    /**
     * Filled from the intent in onCreate, which overwrites anything set earlier through setUserId.
     */
    private String userId;
    private String appName;
    private String appVersion;
    private MyIntegrationFragment myIntegrationFragment;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getUserId_2() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integration);
        StatusBarUtils.setColor(this, Color.WHITE);
        getIntentParams(getIntent());
        initView();
    }

    /**
     * The values come from a bundle nested under the "data" extra, not from top-level intent
     * extras. A null intent leaves all three fields null.
     */
    private void getIntentParams(Intent intent) {
        if (intent != null) {
            Bundle data = intent.getBundleExtra("data");
            userId = data.getString("userId");
            appName = data.getString("appName");
            appVersion = data.getString("appVersion");
        }
    }

    /**
     * After a recreation such as rotation, the FragmentManager restores the fragment under the
     * same tag, so skipping the add avoids stacking a second copy. In that case the
     * myIntegrationFragment field stays null. commit is asynchronous, so the fragment's view is
     * built after onCreate returns.
     */
    private void initView() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Fragment fragment = supportFragmentManager.findFragmentByTag("MyIntegrationFragment");
        if (fragment == null) {
            myIntegrationFragment = new MyIntegrationFragment();
            supportFragmentManager.beginTransaction()
                    .add(R.id.container_integration, myIntegrationFragment, "MyIntegrationFragment")
                    .commit();
        }
    }
}
