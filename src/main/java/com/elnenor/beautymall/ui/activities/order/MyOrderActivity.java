/*
 * Hosts the order list fragment and acts on resume on results reported by other screens.
 * initListener registers two callbacks on the MallCallBack singleton that only set flags. onResume
 * consumes those flags: after an after-sale request it pops the fragment back stack, and after an
 * unpaid order is paid it also switches the list to its first tab. onDestroy clears both callbacks
 * and, when GoodsConstant.fromApp is set, posts an ExitMallBean on the EventBus.
 */
package com.elnenor.beautymall.ui.activities.order;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.callBack.MallCallBack;
import com.elnenor.beautymall.goods.bean.ExitMallBean;
import com.elnenor.beautymall.goods.utils.GoodsConstant;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.ui.fragments.myOrderFragments.MyOrderFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * ================================================
 * desc : 我的订单
 * <p>
 * ================================================
 */


public class MyOrderActivity extends BeautyMallBaseActivity {
    public static final String logTag = MyOrderActivity.class.getSimpleName();
    private FrameLayout container;
    private MyOrderFragment orderFragment;
    private boolean pendingArgs;
    //提交售后申请后，是否修改给用户查看
    private boolean applySuccess = false;
    //未支付订单是否支付
    private boolean unpaidPaySuccess;

    /**
     * Only decides whether the incoming "data" bundle becomes the fragment's arguments, which
     * needs an isSuccess key; the order id and flag read here are not kept.
     */
    private void readIntentData() {
        Intent intent = getIntent();
        if (intent.hasExtra("data")){
            Bundle bundle = intent.getBundleExtra("data");

            long orderId = bundle.getLong("mOrderId");
            if (bundle.containsKey("isSuccess")){
                boolean isSuccess = bundle.getBoolean("isSuccess");
                pendingArgs = true;
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        MallCallBack.getInstance().setOnApplySuccessfulForAfterSaleListener(new MallCallBack.OnApplySuccessfulForAfterSaleListener() {
            @Override
            public void onApplySuccessfulForAfterSale() {
                // Runs while this activity is in the background; the flag is acted on in the next
                // onResume.
                applySuccess = true;
            }
        });
        MallCallBack.getInstance().setUnPaidOrderPayLinstener(new MallCallBack.UnPaidOrderPayLinstener() {
            @Override
            public void unPaidOrderPaySuccess() {
                unpaidPaySuccess = true;
                Log.i(logTag,"unPaidOrderPaySuccess: ");
            }
        });
    }

    @Override
    protected void initView() {
        setContentView(LayoutRes2.activity_order_bm);
        container = (FrameLayout) findViewById(IdRes2.container_order);
        // readIntentData must run before addOrderFragment so that pendingArgs is already set when
        // the fragment is created.
        readIntentData();
        addOrderFragment();
    }

    private void addOrderFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Reuses a fragment the FragmentManager restored under this tag, for example after
        // recreation, instead of adding a second one; only a newly created fragment receives
        // arguments.
        orderFragment = (MyOrderFragment) fm.findFragmentByTag(MyOrderFragment.TAG);
        if (null == orderFragment) {
            orderFragment = new MyOrderFragment();
            if (pendingArgs) {
                // Cleared so the arguments are applied only once.
                pendingArgs = false;
                orderFragment.setArguments(getIntent().getBundleExtra("data"));
            }
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(IdRes2.container_order, orderFragment, MyOrderFragment.TAG).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (GoodsConstant.fromApp) {
            EventBus.getDefault().post(new ExitMallBean());
        }
        // Unregisters the callbacks so the singleton no longer holds the anonymous listeners,
        // which keep this activity reachable.
        MallCallBack.getInstance().setOnApplySuccessfulForAfterSaleListener(null);
        MallCallBack.getInstance().setUnPaidOrderPayLinstener(null);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (applySuccess){
            // Pops one entry to return from a pushed fragment to the list; on an empty back stack
            // popBackStack does nothing.
            getSupportFragmentManager().popBackStack();
            applySuccess = false;
        }
        if (unpaidPaySuccess) {
            unpaidPaySuccess = false;
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            }
            // orderFragment is assigned in initView, so it is set by the time onResume runs.
            orderFragment.selectTab(0,true);
        }
    }

    public FrameLayout getContainer() {
        return container;
    }
}
