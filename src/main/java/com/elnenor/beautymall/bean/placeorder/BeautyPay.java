/*
 * Holds an int code and a DataBean with orderId, realMoney and signParam, exposed only through
 * getters.
 */
package com.elnenor.beautymall.bean.placeorder;

/**
 * 下单（或付款）的结果：订单号、实付金额和第三方支付的签名参数
 */
public class BeautyPay {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Same fields as RepayBean.DataBean yet a separate type, so one cannot be assigned to the
     * other.
     */
    public static class DataBean {
        private long orderId;
        private double realMoney;
        private String signParam;

        public long getOrderId() {
            return orderId;
        }

        public double getRealMoney() {
            return realMoney;
        }

        public String getSignParam() {
            return signParam;
        }
    }
}
