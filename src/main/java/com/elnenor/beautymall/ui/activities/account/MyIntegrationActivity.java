/*
 * Hosts the points fragment in a single container. It raises the shared
 * KeyConstant.ISFROMINTEGRATION flag in initView and lowers it again in finish.
 */
package com.elnenor.beautymall.ui.activities.account;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elnenor.beautymall.constant.KeyConstant;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.ui.fragments.accountFragment.MyIntegrationFragment;

public class MyIntegrationActivity extends BeautyMallBaseActivity {

    private MyIntegrationFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        // The flag is cleared only in finish, after the superclass call.
        KeyConstant.ISFROMINTEGRATION = false;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        setContentView(LayoutRes2.activity_my_integration_bm);

        KeyConstant.ISFROMINTEGRATION = true;

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager already holds the tagged fragment, so a new one is
        // added only when the lookup fails. In that case the fragment field stays null.
        Fragment fragment_integration = fragmentManager.findFragmentByTag(MyIntegrationFragment.TAG5);
        if (fragment_integration == null) {
            fragment = new MyIntegrationFragment();
            fragmentManager.beginTransaction().add(IdRes2.container_integra, fragment, MyIntegrationFragment.TAG5).commit();
        }
    }

}
