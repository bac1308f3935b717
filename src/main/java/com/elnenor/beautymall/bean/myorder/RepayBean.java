/*
 * Holds a repay response: an int code plus a DataBean of orderId, realMoney and signParam, all
 * read-only through getters with no setters.
 */
package com.elnenor.beautymall.bean.myorder;

/**
 * 重新支付未付款订单的结果：订单号、实付金额和第三方支付的签名参数
 */
public class RepayBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Has the same fields as BeautyPay.DataBean but is a distinct type, so one cannot be assigned
     * to the other.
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
