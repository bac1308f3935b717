package com.elnenor.datingwalletlib.coupon.manager;

/**
 * Joins the coupon screen to its pages and dialogs: the pages report selection counts, deletions
 * and readiness through the listeners the screen sets here.
 */
public class CouponManager {

    /** Number of coupons selected (or left) on a page. */
    public interface CouponCountListener {
        void onCountChanged(int count);

        default void onSelectedCountChanged(int count) {
            onCountChanged(count);
        }
    }

    /** Number of used coupons left after a deletion. */
    public interface CouponDeleteListener {
        void onCouponCountChanged(int count);
    }

    /** Number of unused coupons left after a deletion. */
    public interface UnusedDeleteListener {
        void onUnusedDeleted(int count);
    }

    /** A page has its views and can take coupons. */
    public interface ReadyListener {
        void setReady(boolean ready);
    }

    /** The batch delete dialog was closed. */
    public interface CouponListener {
        void onDialogDismiss();
    }

    private static CouponManager sInstance;

    public CouponCountListener couponCountListener;
    public CouponCountListener selectCountListener;
    public CouponCountListener selectedCountListener;
    public CouponCountListener remainCountListener;
    public CouponDeleteListener couponDeleteListener;
    public UnusedDeleteListener deleteListener;
    private ReadyListener listener;
    private CouponListener couponListener;

    public static synchronized CouponManager getInstance() {
        if (sInstance == null) {
            sInstance = new CouponManager();
        }
        return sInstance;
    }

    public ReadyListener getListener() {
        return listener;
    }

    public void setListener(ReadyListener listener) {
        this.listener = listener;
    }

    public CouponListener getCouponListener() {
        return couponListener;
    }

    public void setCouponListener(CouponListener couponListener) {
        this.couponListener = couponListener;
    }

    /** Drops every listener when the coupon screen closes. */
    public void release() {
        couponCountListener = null;
        selectCountListener = null;
        selectedCountListener = null;
        remainCountListener = null;
        couponDeleteListener = null;
        deleteListener = null;
        listener = null;
        couponListener = null;
    }
}
