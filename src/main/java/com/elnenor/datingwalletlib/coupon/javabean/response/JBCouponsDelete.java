/*
 * Holds the answer of a coupon delete request, one flag that stays false unless set.
 */
package com.elnenor.datingwalletlib.coupon.javabean.response;

public class JBCouponsDelete {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
