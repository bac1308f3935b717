/*
 * Hosts GetCodeFragment in container_confirm after copying the caller's "data" bundle into four
 * fields. onCreate sets the layout and a white status bar, parses the intent, and then attaches
 * the fragment. The public getters expose those fields, but their names do not match their values:
 * captureScreen returns appName, requestFeatureNoTitle returns phone, readIntentData returns
 * userId, and startLoadingAnimation returns the DateWalletPassWord flag.
 */
package com.elnenor.datingwalletlib.password;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elnenor.datingwalletlib.frame.activity.BaseWalletAppCompatActivity;
import com.elnenor.datingwalletlib.frame.utils.statusbar.StatusBarUtils;
import com.elnenor.datingwalletlib.password.fragment.GetCodeFragment;

import wallet.resources.ids.LayoutIds;
import wallet.resources.ids.ResourceIds;

public class ConfirmCodeActivity extends BaseWalletAppCompatActivity {

    private boolean dateWalletPassWord;
    private String userId;
    private String appName;
    private String phone;

    private GetCodeFragment getCodeFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_confirm);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        // Parsing comes before initView, so the fields are filled before the fragment is added.
        parseIntent(getIntent());
        initView();
    }

    public void initView() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Looking up by tag reuses a fragment the FragmentManager has already restored, so
        // recreation does not stack a second copy in the container.
        getCodeFragment = (GetCodeFragment) manager.findFragmentByTag("GetCodeFragment");
        if (getCodeFragment == null) {
                getCodeFragment = new GetCodeFragment();
                // Only a new page sends the code by itself; a restored one does not send it again.
                getCodeFragment.setRequesting(true);
                transaction.add(ResourceIds.container_confirm, getCodeFragment, "GetCodeFragment");
        }
        // Committed even when nothing was added, in which case the transaction is empty.
        transaction.commit();
    }

    private void parseIntent(Intent intent) {
        if (intent == null) return;
        Bundle b = intent.getBundleExtra("data");
        // getBoolean yields false when the key is absent.
        dateWalletPassWord = b.getBoolean("DateWalletPassWord");
        userId = b.getString("userId");
        appName = b.getString("appName");
        phone = b.getString("phone");
    }

    public String captureScreen() {
        return appName;
    }

    public String requestFeatureNoTitle() {
        return phone;
    }

    public String readIntentData() {
        return userId;
    }

    public boolean startLoadingAnimation() {
        return dateWalletPassWord;
    }
}
