/*
 * Shows an unpaid order's details inside a bare container screen. onCreate sets the layout, and
 * initData reads the launching intent's "data" bundle. Only when that bundle holds "jump_order_id"
 * does it add OrderDetailsUnpaidFragment into the jump container, passing the bundle along.
 */
package com.elnenor.beautymall.ui.activities.goods;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.ui.fragments.myOrderFragments.OrderDetailsUnpaidFragment;

public class JumpActivity extends BeautyMallBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.activity_jump_bm);
    }

    private void addOrderDetailsFragment(Bundle bundle) {
        // The whole incoming bundle becomes the fragment's arguments, so the fragment gets
        // jump_order_id and any other extras sent with it.
        OrderDetailsUnpaidFragment detailsUnpaidFragment = new OrderDetailsUnpaidFragment();
        detailsUnpaidFragment.setArguments(bundle);
        FragmentManager fm = this.getSupportFragmentManager();
        // A fragment already holding this tag, such as one restored after a configuration change,
        // is kept, so no duplicate is stacked on top.
        Fragment fragment = fm.findFragmentByTag(OrderDetailsUnpaidFragment.TAG);
        if (fragment == null) {
            // 如果栈中没有存在fragment走添加形式
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(IdRes2.fl_container_jump, detailsUnpaidFragment, OrderDetailsUnpaidFragment.TAG);
            // commit is asynchronous, so the fragment attaches on a later main-thread pass.
            transaction.commit();
        }
    }
    @Override
    protected void initView() {
        RelativeLayout rl_jump_contain = findViewById(IdRes2.rl_jump_contain);
    }

    @Override
    protected void initData() {
        // 先获取intent 查看是否有要跳转的fragment的key 然后 add fragment
        Intent intent = getIntent();
        if (intent.hasExtra("data")){
            Bundle bundle = intent.getBundleExtra("data");
            // Without this key the activity shows only its empty layout.
            if (bundle.containsKey("jump_order_id")){
                addOrderDetailsFragment(bundle);
            }
        }
    }

    @Override
    protected void initListener() {

    }
}
