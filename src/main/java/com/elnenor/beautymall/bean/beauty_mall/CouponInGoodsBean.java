/*
 * Holds an int code and a DataBean listing CouponListBean entries of five fields each: define id,
 * name, denomination, amount limit and receive status. These match CouponCenterBean's coupon entry
 * in name and type, but the classes are separate, so values must be copied field by field to move
 * between them.
 */
package com.elnenor.beautymall.bean.beauty_mall;

import java.util.List;

public class CouponInGoodsBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<CouponListBean> couponList;

        public List<CouponListBean> getCouponList() {
            return couponList;
        }

        public void setCouponList(List<CouponListBean> couponList) {
            this.couponList = couponList;
        }

        public static class CouponListBean {
            private long couponDefineId;
            private String couponName;
            /**
             * denomination and amountLimit are doubles, so compare them with care: 0.1 + 0.2 ==
             * 0.3 is false in Java.
             */
            private double denomination;
            private double amountLimit;
            /**
             * A plain int with no meaning fixed here; unset, it reads 0.
             */
            private int receiveStatus;

            public long getCouponDefineId() {
                return couponDefineId;
            }

            public void setCouponDefineId(long couponDefineId) {
                this.couponDefineId = couponDefineId;
            }

            public String getCouponName() {
                return couponName;
            }

            public void setCouponName(String couponName) {
                this.couponName = couponName;
            }

            public double getDenomination() {
                return denomination;
            }

            public void setDenomination(double denomination) {
                this.denomination = denomination;
            }

            public double getAmountLimit() {
                return amountLimit;
            }

            public void setAmountLimit(double amountLimit) {
                this.amountLimit = amountLimit;
            }

            public int getReceiveStatus() {
                return receiveStatus;
            }

            public void setReceiveStatus(int receiveStatus) {
                this.receiveStatus = receiveStatus;
            }
        }
    }
}
