/*
 * Turns one order into a payment. The builder gathers the pay type, the signed order info, the
 * order id (extra) and the activity. pay hands these to a new PayManager and passes each of its
 * BeautyPayResult callbacks on to the PayListener of this helper. The listener field is read only
 * when a result arrives, so it can be set after pay as long as that happens before the result;
 * with no listener, results are dropped.
 */
package com.elnenor.beautypaylibrary;

import android.app.Activity;

import com.elnenor.beautypaylibrary.callback.BeautyPayResult;
import com.elnenor.beautypaylibrary.listener.PayListener;

/**
 * Pays one order: the order info is the signed parameter the pay type's task takes, the extra
 * the order id; the listener hears how it ends.
 */
public class PayHelper {

    private PayType payType;
    private String orderInfo;
    private String extra;
    private Activity activity;
    private PayListener payListener;

    /**
     * The listener is not part of the builder; it comes only through setPayListener.
     */
    private PayHelper(Builder builder) {
        this.payType = builder.payType;
        this.orderInfo = builder.orderInfo;
        this.extra = builder.extra;
        this.activity = builder.activity;
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    /**
     * Each call builds a fresh PayManager from the fields held here, so two calls make two
     * separate managers.
     */
    public void pay() {
        PayManager payManager = new PayManager.Builder()
                .payType(payType)
                .signParam(orderInfo)
                .orderId(extra)
                .activity(activity)
                .build();
        // Each result is checked against a null listener at the moment it arrives, because the
        // listener is optional.
        payManager.setBeautyPayResult(new BeautyPayResult() {
            @Override
            public void success() {
                if (payListener != null) {
                    payListener.success();
                }
            }

            @Override
            public void failed() {
                // The manager's failed becomes the listener's fail.
                if (payListener != null) {
                    payListener.fail();
                }
            }

            @Override
            public void cancel() {
                if (payListener != null) {
                    payListener.cancel();
                }
            }
        });
        payManager.startPay();
    }

    public static class Builder {

        private PayType payType;
        private String orderInfo;
        private String extra;
        private Activity activity;

        public Builder setPayType(PayType payType) {
            this.payType = payType;
            return this;
        }

        public Builder setOrderInfo(String orderInfo) {
            this.orderInfo = orderInfo;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public PayHelper build() {
            return new PayHelper(this);
        }
    }
}
