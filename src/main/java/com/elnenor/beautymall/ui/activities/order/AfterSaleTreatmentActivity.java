/*
 * Shows after-sale return instructions: a return address, name and phone, plus a service phone in
 * one of two panels chosen by whether the goods have shipped. Values come from the launching
 * Intent, partly from the "data" bundle and partly from top-level extras. The toolbar back button
 * and the hardware back key both go to MyOrderActivity. When the goods have shipped and the bundle
 * allows it, they first notify the after-sale success listener on MallCallBack, which
 * MyOrderActivity uses to pop its back stack on resume.
 */
package com.elnenor.beautymall.ui.activities.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.callBack.MallCallBack;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.utils.SensorStatisticsUtils;
import com.elnenor.hzbeautycommonlib.Statistics.BaseEvent;

/**
 * ================================================
 * desc : 售后处理详情界面
 * <p>
 * ================================================
 */


public class AfterSaleTreatmentActivity extends BeautyMallBaseActivity implements View.OnClickListener{
    private String deliverState;
    private TextView addressText;
    private TextView nameText;
    private TextView phoneText;
    private TextView servicePhoneAfterDeliver;
    private TextView servicePhoneBeforeDeliver;
    private String servicePhone;
    private String returnAddress;
    private String returnName;
    private String returnPhone;
    private ImageView backButton;
    private TextView toolbarTitle;
    private LinearLayout afterDeliverLayout;
    private LinearLayout beforeDeliverLayout;
    private boolean needFinishPage;

    @Override
    protected void initData() {
        // Writes into the views found in initView, so it depends on initView having run first.
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("data");
        // Requires the Intent to carry a "data" bundle with an IS_DELIVER_GOODS string.
        deliverState = bundle.getString("IS_DELIVER_GOODS");
        servicePhone = bundle.getString("RETURN_SERVICE_PHONE");
        // Defaults to true, so going back notifies the success listener unless the sender passed
        // false.
        needFinishPage = bundle.getBoolean("IS_NEED_FINISH_PAGE_FOR_YES_DELIVER_GOODS",true);
        servicePhoneAfterDeliver.setText(servicePhone);
        servicePhoneBeforeDeliver.setText(servicePhone);
        // Any other state leaves both panels as the layout defines them; INVISIBLE keeps the
        // hidden panel's space in the layout.
        if(deliverState.equals("YES_DELIVER_GOODS")){
            afterDeliverLayout.setVisibility(View.VISIBLE);
            beforeDeliverLayout.setVisibility(View.INVISIBLE);
        }else if(deliverState.equals("NOT_DELIVER_GOODS")){
            afterDeliverLayout.setVisibility(View.INVISIBLE);
            beforeDeliverLayout.setVisibility(View.VISIBLE);
        }
        // The return details are read as top-level extras, not from the bundle; a missing one is
        // shown as "null" through string concatenation.
        returnAddress = intent.getStringExtra("RETURN_ADRESS");
        returnName = intent.getStringExtra("RETURN_NAME");
        returnPhone = intent.getStringExtra("RETURN_PHONE");
        toolbarTitle.setText("售后处理");
        addressText.setText("退货地址:  " + returnAddress);
        nameText.setText("姓名:  " + returnName);
        phoneText.setText("电话:  "+ returnPhone);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setContentView(LayoutRes2.activity_after_sale_treatment_bm);
        afterDeliverLayout = (LinearLayout) findViewById(IdRes2.ll_after_sale_treatment_after_deliver);
        beforeDeliverLayout = (LinearLayout) findViewById(IdRes2.ll_after_sale_treatment_before_deliver);
        toolbarTitle = (TextView) findViewById(IdRes2.txt_mall_toolbar_title);
        backButton = (ImageView) findViewById(IdRes2.img_mall_toolbar_back);
        addressText = (TextView) findViewById(IdRes2.tv_adress_information);
        nameText = (TextView) findViewById(IdRes2.tv_return_name);
        phoneText =(TextView) findViewById(IdRes2.tv_return_phone);
        servicePhoneAfterDeliver = (TextView) findViewById(IdRes2.tv_service_phone_after_deliver);
        servicePhoneBeforeDeliver = (TextView) findViewById(IdRes2.tv_service_phone_before_deliver);

    }

    @Override
    public void onClick(View v) {
        // Same exit path as onKeyDown: notify the listener when the goods have shipped and the
        // flag allows it, then open the order list with an empty bundle.
        if(IdRes2.img_mall_toolbar_back == v.getId()){
            Bundle bundle = new Bundle();
           if ("YES_DELIVER_GOODS".equals(deliverState)&&needFinishPage){
               // The listener field is used directly, so it relies on MyOrderActivity having
               // registered it on the singleton.
               MallCallBack.getInstance().mOnApplySuccessfulForAfterSaleListener.onApplySuccessfulForAfterSale();
           }
            goToActivity(MyOrderActivity.class,bundle);
            overridePendingTransitionExit();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the key-down of Back and returns true, so the system's default back
        // handling is skipped in favour of the explicit navigation.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Bundle bundle = new Bundle();
            if ("YES_DELIVER_GOODS".equals(deliverState)&&needFinishPage){
                MallCallBack.getInstance().mOnApplySuccessfulForAfterSaleListener.onApplySuccessfulForAfterSale();
            }
            goToActivity(MyOrderActivity.class,bundle);
            overridePendingTransitionExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page statistics come in pairs under the same page name: START on resume and END on
        // pause.
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.END, "售后处理", this, BaseEvent.PagerProperty.ACTIVITY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.START, "售后处理", this, BaseEvent.PagerProperty.ACTIVITY);
    }
}
