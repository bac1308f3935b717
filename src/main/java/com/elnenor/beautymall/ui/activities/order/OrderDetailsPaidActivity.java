/*
 * Hosts OrderDetailsPaidFragment for a paid order and exposes the order id read from the launching
 * Intent through getPaidOrderId. initView reads the "data" bundle and stores paidOrderId before
 * adding the fragment under tag TAG8, so the id is already set when the fragment is created.
 */
package com.elnenor.beautymall.ui.activities.order;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.ui.fragments.myOrderFragments.OrderDetailsPaidFragment;
import com.elnenor.beautymall.utils.BLog;

/**
 * ================================================
 * desc : 我的订单 --> 已支付的交易详情
 * <p>
 * ================================================
 */


public class OrderDetailsPaidActivity extends BeautyMallBaseActivity {
    private OrderDetailsPaidFragment paidFragment;
    private long paidOrderId;

    private void readIntentParams() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("data");
        // A bundle without paidOrderId gives 0 from getLong.
        paidOrderId = bundle.getLong("paidOrderId");
        setPaidOrderId(paidOrderId);
        BLog.i("OrderDetailsPaidActivity", "getIntentParams: " + paidOrderId);
    }

    public void setPaidOrderId(long paidOrderId) {
        this.paidOrderId = paidOrderId;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
        setContentView(LayoutRes2.activity_order_details_paid);
        FrameLayout container = (FrameLayout) findViewById(IdRes2.container_order_detail);
        readIntentParams();
        addPaidFragment();
    }

    public void addPaidFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Nothing is added when a fragment with this tag already exists, as after activity
        // recreation, and paidFragment then stays null.
        if (null == fm.findFragmentByTag(OrderDetailsPaidFragment.TAG8)) {
            paidFragment = new OrderDetailsPaidFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(IdRes2.container_order_detail, paidFragment, OrderDetailsPaidFragment.TAG8).commit();
        }
    }

    /**
     * Returns the id stored by readIntentParams, or 0 before it has run.
     */
    public long getPaidOrderId() {
        return paidOrderId;
    }
}
