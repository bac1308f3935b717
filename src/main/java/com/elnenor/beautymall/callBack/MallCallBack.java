/*
 * Keeps one process-wide instance that holds a single listener slot for each kind of cross-page
 * event. A page registers by calling a setter, which replaces whatever was there. Another page
 * reads the public field or getter and calls the listener when the event happens. Slots start null
 * and stay set until overwritten, so a caller must check for null before each call, and clearing a
 * slot means setting it to null.
 */
package com.elnenor.beautymall.callBack;

import android.content.Context;

/**
 * 商城内页面之间的回调中心：页面注册监听，另一个页面在事件发生时回调
 */
public class MallCallBack {

    /**
     * Created lazily on the first getInstance call and never replaced afterwards.
     */
    private static MallCallBack instance;

    public OnBackPress mOnBackPress;
    public OnPwdSetSuccess mOnPwdSetSuccess;
    public NetPayLinstener mNetPayLinstener;
    public UnPaidOrderPayLinstener mUnPaidOrderPayLinstener;
    public OnApplySuccessfulForAfterSaleListener mOnApplySuccessfulForAfterSaleListener;
    public upDateAllFlashSaleInfoListener mUpDateAllFlashSaleInfoListener;
    public updateErrorInfoListener mUpdateErrorInfoListener;
    public noActivityListener mNoActivityListener;
    public needRefreshAllListener mNeedRefreshAllListener;
    public refreshFinishListener mRefreshFinishListener;
    /**
     * The only private slot. It is reached only through its getter and setter, unlike the others,
     * which are public fields.
     */
    private OpenMissionHallListener mOpenMissionHallListener;

    /**
     * synchronized makes the null check and the creation one atomic step, so two threads calling
     * first at once still get one instance.
     */
    public static synchronized MallCallBack getInstance() {
        if (instance == null) {
            instance = new MallCallBack();
        }
        return instance;
    }

    /** fragment 捕获返回键 */
    public interface OnBackPress {
        void onActivityBackPress(boolean isOnBackPress);
    }

    /** 支付密码设置成功 */
    public interface OnPwdSetSuccess {
        void setPwdSuccess();
    }

    /** 网银支付结果 */
    public interface NetPayLinstener {
        void netPaySuccess();

        /**
         * Implementers must handle both outcomes; the caller picks which one to invoke.
         */
        void netPayCancel();
    }

    /** 待付款订单支付成功 */
    public interface UnPaidOrderPayLinstener {
        void unPaidOrderPaySuccess();
    }

    /** 售后申请成功 */
    public interface OnApplySuccessfulForAfterSaleListener {
        void onApplySuccessfulForAfterSale();
    }

    /** 打开任务大厅 */
    public interface OpenMissionHallListener {
        /**
         * The Context comes from the caller at call time, so the slot itself holds none.
         */
        void open(Context context, String userId);
    }

    // 限时抢购页的回调
    public interface upDateAllFlashSaleInfoListener {
        void upDateAllFlashSaleInfo(boolean isToday, int todayNow);
    }

    public interface updateErrorInfoListener {
        void updateErrorInfo(boolean isError);
    }

    public interface noActivityListener {
        void hideActivityPage(boolean hide);
    }

    public interface needRefreshAllListener {
        void refreshAll(boolean needRefresh);
    }

    public interface refreshFinishListener {
        void waittingDialogDismiss(boolean dismiss);
    }

    /**
     * Each setter overwrites the single slot, so a second page registering drops the first page's
     * listener.
     */
    public void setOnBackPress(OnBackPress onBackPress) {
        mOnBackPress = onBackPress;
    }

    public void setOnPwdSetSuccess(OnPwdSetSuccess onPwdSetSuccess) {
        mOnPwdSetSuccess = onPwdSetSuccess;
    }

    public void setNetPayLinstener(NetPayLinstener netPayLinstener) {
        mNetPayLinstener = netPayLinstener;
    }

    public void setUnPaidOrderPayLinstener(UnPaidOrderPayLinstener listener) {
        mUnPaidOrderPayLinstener = listener;
    }

    public void setOnApplySuccessfulForAfterSaleListener(OnApplySuccessfulForAfterSaleListener listener) {
        mOnApplySuccessfulForAfterSaleListener = listener;
    }

    public OpenMissionHallListener getOpenMissionHallListener() {
        return mOpenMissionHallListener;
    }

    public void setOpenMissionHallListener(OpenMissionHallListener listener) {
        mOpenMissionHallListener = listener;
    }

    public void setUpDateAllFlashSaleInfoListener(upDateAllFlashSaleInfoListener listener) {
        mUpDateAllFlashSaleInfoListener = listener;
    }

    public void setupdateErrorInfoListener(updateErrorInfoListener listener) {
        mUpdateErrorInfoListener = listener;
    }

    public void setNoActivityListener(noActivityListener listener) {
        mNoActivityListener = listener;
    }

    public void setNeedRefreshAllListener(needRefreshAllListener listener) {
        mNeedRefreshAllListener = listener;
    }

    /**
     * Only three slots have getters: this one, mRefreshFinishListener and
     * mOpenMissionHallListener. The rest are read as public fields.
     */
    public updateErrorInfoListener getUpdateErrorInfoListener() {
        return mUpdateErrorInfoListener;
    }

    public refreshFinishListener getRefreshFinishListener() {
        return mRefreshFinishListener;
    }

    public void setRefreshFinishListener(refreshFinishListener listener) {
        mRefreshFinishListener = listener;
    }
}
