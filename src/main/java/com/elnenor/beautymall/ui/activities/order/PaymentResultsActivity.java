/*
 * Shows the screen after a payment: the contact name, phone, district, address and paid amount
 * from the launching intent's extras are displayed, with the amount as a two-decimal figure behind
 * a yen sign. initData writes into views that initView looks up, so initView has to run before it.
 * Tapping the check-order text opens MyOrderActivity with the order id and notifies the
 * unpaid-order listener if one is registered. Tapping back-to-mall or pressing the hardware back
 * key posts an ExitMallBean on the default EventBus. Page-view and click statistics are sent on
 * resume, pause and each tap.
 */
package com.elnenor.beautymall.ui.activities.order;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.beautymall.callBack.MallCallBack;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.goods.bean.ExitMallBean;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.utils.SensorStatisticsUtils;
import com.elnenor.hzbeautycommonlib.Statistics.BaseEvent;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付结果
 */

public class PaymentResultsActivity extends BeautyMallBaseActivity
{
    private ImageView backImage;
    private TextView checkOrderView;
    private TextView backToMallView;
    private TextView paymentMoneyView;
    private String contactUser;
    private String contactPhone;
    private String address;
    private String addressDetails;
    private double realMoney;
    private TextView userNameView;
    private TextView userPhoneView;
    private TextView userDistrictView;
    private TextView userAddressView;
    private TextView titleView;
    private long orderId;

    @Override
    protected void initData()
    {
        titleView.setText("支付结果");
        Bundle extras = getIntent().getExtras();
        contactUser = extras.getString("contactUser");
        contactPhone = extras.getString("contactPhone");
        address = extras.getString("address");
        addressDetails = extras.getString("addressDetails");
        realMoney = extras.getDouble("realMoney");
        orderId = extras.getLong("orderId");
        userNameView.setText(contactUser);
        userPhoneView.setText(contactPhone);
        userDistrictView.setText(address);
        userAddressView.setText(addressDetails);
        // The "0.00" pattern always prints two decimals and at least one integer digit: 12.5
        // becomes "12.50" and 0.456 becomes "0.46", so the view reads ¥12.50.
        DecimalFormat df = new DecimalFormat("0.00");
        String format = df.format(realMoney);
        paymentMoneyView.setText("\u00a5" + format);
    }

    @Override
    protected void initListener()
    {
        checkOrderView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bundle bundle = new Bundle();
                bundle.putLong("mOrderId", orderId);
                bundle.putBoolean("isSuccess",true);
                goToActivity(MyOrderActivity.class,bundle);
                // 神策统计点击时间
                SensorStatisticsUtils.postSensorClickStatics("P110_B01_M80_P09_L1_F00");
                // The unpaid-order listener is optional; the null check lets the order screen open
                // even when no listener was registered.
                if (MallCallBack.getInstance().mUnPaidOrderPayLinstener != null)
                {
                    MallCallBack.getInstance().mUnPaidOrderPayLinstener.unPaidOrderPaySuccess();
                }
            }
        });
        backToMallView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This handler does not finish the activity itself; closing the mall screens is
                // left to the subscribers of ExitMallBean.
                EventBus.getDefault().post(new ExitMallBean());

                // 神策统计点击时间
                SensorStatisticsUtils.postSensorClickStatics("P110_B01_M80_P09_L1_F01");
            }
        });
    }

    @Override
    protected void initView()
    {
        setContentView(LayoutRes2.activity_payment_results_bm);
        backImage = (ImageView)findViewById(IdRes2.img_mall_toolbar_back);
        // With the toolbar back arrow hidden, the screen's own ways out are the two text buttons
        // and the hardware back key handled in onKeyDown.
        backImage.setVisibility(View.GONE);
        checkOrderView = (TextView)findViewById(IdRes2.tv_check_order);
        backToMallView = (TextView)findViewById(IdRes2.tv_back_beautymall);
        paymentMoneyView = (TextView)findViewById(IdRes2.tv_payment_money);
        userNameView = (TextView)findViewById(IdRes2.tv_user_name);
        userPhoneView = (TextView)findViewById(IdRes2.tv_user_phone_number);
        userDistrictView = (TextView)findViewById(IdRes2.tv_user_district);
        userAddressView = (TextView)findViewById(IdRes2.tv_user_address);

        titleView = (TextView)findViewById(IdRes2.txt_mall_toolbar_title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The exit event is posted before super.onKeyDown, so the default back handling still runs
        // afterwards; the key is not consumed here.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            EventBus.getDefault().post(new ExitMallBean());
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 统计
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        // This END page event pairs with the START event sent in onResume, and both use the same
        // page name.
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.END, "支付结果", this, BaseEvent.PagerProperty.ACTIVITY);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // 神策统计页面访问
        SensorStatisticsUtils.postSensorViewScreenStatics("P110_B01_M80_P09_L1");
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.START, "支付结果", this, BaseEvent.PagerProperty.ACTIVITY);
    }
}
