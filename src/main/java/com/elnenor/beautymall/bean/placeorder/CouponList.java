/*
 * Wraps an int code and a DataBean whose couponList holds Coupon objects; the list is stored as
 * given, so sorting it in place by Coupon's compareTo changes what getCouponList returns
 * afterwards.
 */
package com.elnenor.beautymall.bean.placeorder;

import java.util.List;

public class CouponList {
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
        /**
         * The fully qualified name resolves to the same Coupon class as the simple name in this
         * package.
         */
        private List<com.elnenor.beautymall.bean.placeorder.Coupon> couponList;

        public List<com.elnenor.beautymall.bean.placeorder.Coupon> getCouponList() {
            return couponList;
        }

        public void setCouponList(List<com.elnenor.beautymall.bean.placeorder.Coupon> couponList) {
            this.couponList = couponList;
        }
    }
}
