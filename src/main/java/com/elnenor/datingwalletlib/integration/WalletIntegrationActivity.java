/*
 * Hosts the integration screens: it reads userId and appName from the launching intent, sets the
 * layout and a white status bar, and adds MyWalletIntegrationFragment to container_integration.
 * The fragment later reads userId back through requestFeatureNoTitle, and captureScreen returns
 * appName.
 */
package com.elnenor.datingwalletlib.integration;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elnenor.datingwalletlib.frame.activity.BaseWalletAppCompatActivity;
import com.elnenor.datingwalletlib.frame.utils.statusbar.StatusBarUtils;

import wallet.res.R;

public class WalletIntegrationActivity extends BaseWalletAppCompatActivity {
    private String userId, appName;
    private MyWalletIntegrationFragment integrationFragment;

    private void parseIntent(Intent intent) {
        if (intent != null) {
            // Both values come from a Bundle stored under the extra key "data", not from top-level
            // intent extras.
            Bundle b = intent.getBundleExtra("data");
            userId = b.getString("userId");
            appName = b.getString("appName");
            String appVersion = b.getString("appVersion");
        }
    }

    private void initView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment restored under this tag is already attached
        if (fragmentManager.findFragmentByTag("MyWalletIntegrationFragment") == null) {
            integrationFragment = new MyWalletIntegrationFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.container_integration, integrationFragment, "MyWalletIntegrationFragment");
            fragmentTransaction.commit();
        }
    }
    /**
     * Returns appName as parsed from the intent, or null if the bundle did not contain it.
     */
    public String captureScreen() {
        return appName;
    }
    /**
     * Returns the userId from parseIntent; MyWalletIntegrationFragment reads it in
     * onBaseCreateView.
     */
    public String requestFeatureNoTitle() {
        return userId;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_activity_integration);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        // Parsing comes before initView so userId is set before the added fragment builds its view
        // and asks for it.
        parseIntent(getIntent());
        initView();
    }
}
