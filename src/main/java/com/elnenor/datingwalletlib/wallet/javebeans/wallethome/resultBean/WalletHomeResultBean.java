/*
 * Holds the home figures as read-only values: msg and every field of DataBean and
 * WVirtualMoneyNumVOBean have getters only, and nothing in this class assigns them, so they keep
 * their defaults (null or 0) unless something outside writes the fields directly.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.wallethome.resultBean;

/**
 * The wallet home page's figures (WALLET_HOME_SHOW): balance, coupons, points and flower buds.
 */
public class WalletHomeResultBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * A double, unlike the int counts beside it.
         */
        private double balance;
        private int couponNum;
        private int credit;
        /**
         * May be null, so reading the amount needs a null check on getWVirtualMoneyNumVO() first.
         */
        private WVirtualMoneyNumVOBean wVirtualMoneyNumVO;

        public double getBalance() {
            return balance;
        }

        public int getCouponNum() {
            return couponNum;
        }

        public int getCredit() {
            return credit;
        }

        /**
         * The getter capitalises the first letter, while the field name starts with a lower-case
         * w.
         */
        public WVirtualMoneyNumVOBean getWVirtualMoneyNumVO() {
            return wVirtualMoneyNumVO;
        }
    }

    public static class WVirtualMoneyNumVOBean {
        private int amount;

        public int getAmount() {
            return amount;
        }
    }
}
