/*
 * Hosts the help screens: it inflates its layout, sets the status bar color, then places one
 * HelpTextFragment into the container_help view, which that fragment later swaps for detail pages.
 */
package com.elnenor.datingwalletlib.explain;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elnenor.datingwalletlib.explain.fragment.HelpTextFragment;
import com.elnenor.datingwalletlib.frame.activity.BaseWalletAppCompatActivity;
import com.elnenor.datingwalletlib.frame.utils.statusbar.StatusBarUtils;

import generated.wallet.resources.LayoutIds;
import generated.wallet.resources.ResourceIds;

public class HelpTextActivity extends BaseWalletAppCompatActivity {
    private HelpTextFragment helpTextFragment;

    private void captureScreen() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Only add the fragment when it is not already restored by the fragment manager
        if (fm.findFragmentByTag("HelpTextFragment") == null) {
            // The field is set only on a fresh start; after a restore it stays null and the
            // restored instance is the one shown.
            helpTextFragment = new HelpTextFragment();
            ft.add(ResourceIds.container_help, helpTextFragment, "HelpTextFragment");
        }
        // The transaction is committed even when nothing was added to it.
        ft.commit();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_help_text);
        StatusBarUtils.setStatusBarColor(HelpTextActivity.this, -1);
        captureScreen();
    }
}
