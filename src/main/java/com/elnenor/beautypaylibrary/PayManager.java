/*
 * Collects the pay type, signed parameter, activity and order id through Builder, and startPay
 * then dispatches to the Alipay task, the WeChat task or NetPayActivity. setBeautyPayResult must
 * be called before startPay, because the tasks receive mBeautyPayResult and the net-pay listener
 * calls it. For the YIWANGTONG type, it launches the web page with the signed parameter and
 * registers a listener on BeautyPayCallBack that forwards success, fail and cancel to
 * mBeautyPayResult.
 */
package com.elnenor.beautypaylibrary;

import android.app.Activity;
import android.content.Intent;

import com.elnenor.beautypaylibrary.callback.BeautyPayCallBack;
import com.elnenor.beautypaylibrary.callback.BeautyPayResult;

/**
 * 支付的管理类
 */
public class PayManager {
  private PayType mPayType;

  private String mSignParam;

  private Activity mActivity;

  private String orderId;

  /**
   * Not set by Builder; it is supplied separately through setBeautyPayResult.
   */
  private BeautyPayResult mBeautyPayResult;

  private PayManager(Builder builder) {
    this.mPayType = builder.mPayType;
    this.mSignParam = builder.mSignParam;
    this.mActivity = builder.mActivity;
    this.orderId = builder.orderId;
  }

  public void setBeautyPayResult(BeautyPayResult beautyPayResult) {
    mBeautyPayResult = beautyPayResult;
  }

  public void startPay() {
    // A null mPayType throws NullPointerException here, since switching on a null enum fails.
    switch (mPayType) {
      case ALIPAY:
        BeautyAliPayTask.getInstance(mSignParam).putActivity(mActivity).start(mBeautyPayResult);
        break;
      case WEICAHT:
        BeautyWeChatPayTask.getInstance(mSignParam).putActivity(mActivity).orderId(orderId).start(mBeautyPayResult);
        break;
      case YIWANGTONG:
        // startActivity returns before the new activity is created, so the listener registered
        // just after it is in place before the page can report.
        Intent intent=new Intent(mActivity,NetPayActivity.class);
        intent.putExtra("signedParam",mSignParam);
        mActivity.startActivity(intent);
        BeautyPayCallBack.getInstance().setNetPayListener(new BeautyPayCallBack.NetPayListener() {
          @Override
          public void netPaySuccess() {
            mBeautyPayResult.success();
          }

          @Override
          public void netPayfail() {
            mBeautyPayResult.failed();
          }

          @Override
          public void netPayCancel() {
            mBeautyPayResult.cancel();
          }
        });
        break;
      default:
        new IllegalArgumentException("cannot find payType");
    }
  }

  public static class Builder {
    /**
     * Builder stores values unchecked, and build copies them into PayManager as they are.
     */
    private PayType mPayType;

    private String mSignParam;

    private Activity mActivity;

    private String orderId;

    public Builder() {
    }

    public Builder payType(PayType val) {
      this.mPayType = val;
      return this;
    }

    public Builder signParam(String val) {
      this.mSignParam = val;
      return this;
    }

    public Builder orderId(String val) {
      this.orderId = val;
      return this;
    }


    public Builder activity(Activity val) {
      this.mActivity = val;
      return this;
    }

    public PayManager build() {
      return new PayManager(this);
    }
  }
}
