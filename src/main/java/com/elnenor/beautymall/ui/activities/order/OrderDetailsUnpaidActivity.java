/*
 * Hosts OrderDetailsUnpaidFragment for an unpaid order and passes the whole "data" bundle from the
 * launching Intent to it as arguments. The fragment is added only when that bundle exists and
 * contains unpaidOrderGoods, whose long value is kept as unpaidOrderId; otherwise the container
 * stays empty.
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
import com.elnenor.beautymall.ui.fragments.myOrderFragments.OrderDetailsUnpaidFragment;
import com.elnenor.beautymall.utils.BLog;

/**
 * ================================================
 * desc : 我的订单 --> 未支付的交易详情
 * <p>
 * ================================================
 */


public class OrderDetailsUnpaidActivity extends BeautyMallBaseActivity {
    private OrderDetailsUnpaidFragment unpaidFragment;
    private long unpaidOrderId;

    private void readIntentParams() {
        Intent intent = getIntent();
        if (intent.hasExtra("data")){
            Bundle bundle = intent.getBundleExtra("data");
            // The key's presence, not its value, decides whether the fragment is added.
            if (bundle.containsKey("unpaidOrderGoods")){
                unpaidOrderId = bundle.getLong("unpaidOrderGoods");
                setUnpaidOrderId(unpaidOrderId);
                BLog.i("123", "getIntentParams: " + unpaidOrderId);
                addUnpaidFragment(bundle);
            }
        }

    }

    public void setUnpaidOrderId(long unpaidOrderId) {
        this.unpaidOrderId = unpaidOrderId;
    }

    /**
     * 将数据传递到 OrderDetailsUnpaidFragment
     */
    public void addUnpaidFragment(Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        // The tag lookup prevents a duplicate when the FragmentManager has restored the fragment,
        // which keeps its saved arguments.
        if (null == fm.findFragmentByTag(OrderDetailsUnpaidFragment.TAG)) {
            unpaidFragment = new OrderDetailsUnpaidFragment();
            unpaidFragment.setArguments(bundle);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(IdRes2.container_order_detail_unpaid, unpaidFragment, OrderDetailsUnpaidFragment.TAG).commit();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
        setContentView(LayoutRes2.activity_order_details_unpaid);
        FrameLayout container = (FrameLayout) findViewById(IdRes2.container_order_detail_unpaid);
        readIntentParams();
    }

}
