package com.elnenor.datingwalletlib.coupon.manager;

import com.elnenor.datingwalletlib.coupon.javabean.response.JBCoupons;

/**
 * A page of the coupon screen (valid, used or expired coupons), driven by the screen's tabs and
 * its edit mode.
 */
public interface CouponPageCallback {

    void showCoupons(JBCoupons jbCoupons);

    void setEditable(boolean isAllSelected);

    void clearSelection();

    void openSwipeItems();

    void closeSwipeItems();

    /** Shows the page's list area again (after the loading state). */
    void refreshLayout();

    /** Takes the loading state down. */
    void hideLoading();
}
