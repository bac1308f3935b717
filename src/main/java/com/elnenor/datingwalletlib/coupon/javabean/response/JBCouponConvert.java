/*
 * Only CouponVOBean holds data: a coupon's name, type and amount limit; the outer class and
 * DataBean declare no fields.
 */
package com.elnenor.datingwalletlib.coupon.javabean.response;

public class JBCouponConvert {

    public static class DataBean {

        public static class CouponVOBean {
            private String couponName;
            private int couponType;
            /**
             * A double with default 0.0, so an unset limit reads as zero; couponType likewise
             * defaults to 0.
             */
            private double amountLimit;

            public String getCouponName() {
                return couponName;
            }

            public void setCouponName(String couponName) {
                this.couponName = couponName;
            }

            public int getCouponType() {
                return couponType;
            }

            public void setCouponType(int couponType) {
                this.couponType = couponType;
            }

            public double getAmountLimit() {
                return amountLimit;
            }

            public void setAmountLimit(double amountLimit) {
                this.amountLimit = amountLimit;
            }
        }
    }
}
